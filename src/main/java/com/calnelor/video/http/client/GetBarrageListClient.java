/*
 * Wraps the getBarrageList endpoint for the BaseClient pipeline: each call to getApiFlowable
 * builds the service from the given Retrofit instance and asks for the list at the current field
 * values.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.model.HttpResult;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Retrofit;

/**
 * Loads barrages for one video, one segment per request. videoId and segmentIndex are passed
 * through without checks.
 */
public class GetBarrageListClient extends BaseClient<HttpResult<List<BarrageModel>>> {

    public long videoId;
    /**
     * Public and mutable, so a caller can change this field and call getApiFlowable again to ask
     * for another segment without building a new client.
     */
    public int segmentIndex;

    public GetBarrageListClient(long videoId, int segmentIndex) {
        this.videoId = videoId;
        this.segmentIndex = segmentIndex;
    }

    @Override
    public Flowable<HttpResult<List<BarrageModel>>> getApiFlowable(Retrofit retrofit) {
        LiveSdkApi liveSdkApi = retrofit.create(LiveSdkApi.class);
        return liveSdkApi.getBarrageList(videoId, segmentIndex);
    }
}
