package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.VideoTotalModel;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

/**
 * Loads the video feed from the video with the given id on. The id string is forwarded unchanged.
 */
public class VideoListClient extends BaseClient<HttpResult<VideoTotalModel>> {
    public String videoId;

    public VideoListClient(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public Flowable<HttpResult<VideoTotalModel>> getApiFlowable(Retrofit retrofit) {
        LiveSdkApi api = retrofit.create(LiveSdkApi.class);
        return api.getVideoList(videoId);
    }
}
