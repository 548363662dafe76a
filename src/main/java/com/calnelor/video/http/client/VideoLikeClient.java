/*
 * Likes or unlikes a video: getApiFlowable puts videoId and diggType into a JSON body for
 * videoLike, the same shape as the comment-like request but keyed by video.
 */
package com.calnelor.video.http.client;

import com.google.gson.JsonObject;
import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class VideoLikeClient extends BaseClient<HttpResult<Void>> {
    public long videoId;
    public boolean diggType;

    public VideoLikeClient(long videoId, boolean diggType) {
        this.videoId = videoId;
        this.diggType = diggType;
    }

    @Override
    public Flowable<HttpResult<Void>> getApiFlowable(Retrofit retrofit) {
        JsonObject body = new JsonObject();
        body.addProperty("videoId", videoId);
        // diggType is written as a JSON boolean rather than a number.
        body.addProperty("diggType", diggType);
        return retrofit.create(LiveSdkApi.class).videoLike(body);
    }

}
