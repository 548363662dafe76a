/*
 * Sends a like or unlike for one comment: getApiFlowable packs commentId and diggType into a JSON
 * body and hands it to the commentLike endpoint, whose reply carries no payload.
 */
package com.calnelor.video.http.client;

import com.google.gson.JsonObject;
import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class CommentLikeClient extends BaseClient<HttpResult<Void>> {

    public long commentId;
    public boolean diggType;

    public CommentLikeClient(long commentId, boolean diggType) {
        this.commentId = commentId;
        this.diggType = diggType;
    }

    @Override
    public Flowable<HttpResult<Void>> getApiFlowable(Retrofit retrofit) {
        JsonObject body = new JsonObject();
        body.addProperty("commentId", commentId);
        // diggType goes out as a JSON boolean rather than a number, so the server receives true or
        // false.
        body.addProperty("diggType", diggType);
        LiveSdkApi service = retrofit.create(LiveSdkApi.class);
        return service.commentLike(body);
    }
}
