/*
 * Follows or unfollows a user: getApiFlowable writes attentionUserId and attentionType into a JSON
 * body for the follow endpoint, which returns no payload.
 */
package com.calnelor.video.http.client;

import com.google.gson.JsonObject;
import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class FollowClient extends BaseClient<HttpResult<Void>> {

    public long attentionUserId;

    /**
     * Sent as a JSON number exactly as given; no range is checked here, so the meaning of each
     * value is decided by the server.
     */
    public int attentionType;

    public FollowClient(long attentionUserId, int attentionType) {
        this.attentionUserId = attentionUserId;
        this.attentionType = attentionType;
    }

    @Override
    public Flowable<HttpResult<Void>> getApiFlowable(Retrofit retrofit) {
        JsonObject body = new JsonObject();
        body.addProperty("attentionUserId", attentionUserId);
        body.addProperty("attentionType", attentionType);
        LiveSdkApi liveSdkApi = retrofit.create(LiveSdkApi.class);
        return liveSdkApi.follow(body);
    }


}
