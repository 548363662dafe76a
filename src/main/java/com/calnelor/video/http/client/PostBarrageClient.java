/*
 * Posts one barrage: the ReqBarrage from the constructor goes whole to postBarrage, and the reply
 * carries no payload.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.req.ReqBarrage;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class PostBarrageClient extends BaseClient<HttpResult<Void>> {

    public ReqBarrage barrage;

    public PostBarrageClient(ReqBarrage barrage) {
        this.barrage = barrage;
    }

    @Override
    public Flowable<HttpResult<Void>> getApiFlowable(Retrofit retrofit) {
        // The request object is passed as is, so its form on the wire depends on how the Retrofit
        // converter serializes ReqBarrage.
        return retrofit.create(LiveSdkApi.class)
                .postBarrage(barrage);
    }
}
