/*
 * Publishes a comment on a video and returns the created reply; getApiFlowable copies chosen
 * fields of ReqCommentModel into a JSON body instead of sending the model itself.
 */
package com.calnelor.video.http.client;

import com.google.gson.JsonObject;
import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.model.req.ReqCommentModel;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class PublishCommentClient extends BaseClient<HttpResult<VideoReplyModel>> {

    public ReqCommentModel comment;
    public PublishCommentClient(ReqCommentModel comment) {
        this.comment = comment;
    }

    @Override
    public Flowable<HttpResult<VideoReplyModel>> getApiFlowable(Retrofit retrofit) {
        JsonObject obj = new JsonObject();
        obj.addProperty("videoId", comment.videoId);
        // Ids of zero or below are left out of the body, so a top-level comment sends only videoId
        // and text; with replyId 5 and replyToReplyId 0, the body gets videoId, replyId and text.
        if (comment.replyToReplyId > 0){
            obj.addProperty("replyToReplyId", comment.replyToReplyId);
        }
        if (comment.replyId > 0){
            obj.addProperty("replyId", comment.replyId);
        }
        obj.addProperty("text", comment.text);
        return retrofit.create(LiveSdkApi.class).publishComment(obj);
    }
}
