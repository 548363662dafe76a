/*
 * Reports the playback status of a video item: getApiFlowable builds a JSON body from
 * ReqSyncVideoStatus fields and sends it to syncVideoStatus, which returns no payload.
 */
package com.calnelor.video.http.client;

import com.google.gson.JsonObject;
import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.req.ReqSyncVideoStatus;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class SyncVideoStatusClient extends BaseClient<HttpResult<Void>> {

    public ReqSyncVideoStatus status;

    public SyncVideoStatusClient(ReqSyncVideoStatus status) {
        this.status = status;
    }

    @Override
    public Flowable<HttpResult<Void>> getApiFlowable(Retrofit retrofit) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("itemId", status.itemId);
        jsonObject.addProperty("type", status.type);
        jsonObject.addProperty("followerStatus", status.followerStatus);
        // preItemId and preItemPlayTime travel together and only when preItemId is above zero;
        // with preItemId 0 the body holds just itemId, type and followerStatus.
        if (status.preItemId > 0){
            jsonObject.addProperty("preItemId", status.preItemId);
            jsonObject.addProperty("preItemPlayTime", status.preItemPlayTime);
        }
        return retrofit.create(LiveSdkApi.class)
                .syncVideoStatus(jsonObject);
    }
}
