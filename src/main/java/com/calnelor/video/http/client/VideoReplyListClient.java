/*
 * Requests one page of replies under one comment of one video. The constructor stores both ids and
 * the paging values, and getApiFlowable passes them to LiveSdkApi.getVideoReplyList on the given
 * Retrofit. The API proxy is created anew on each call. The next request's offset comes from
 * ListResult.offset in the answer.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoReplyModel;

import io.reactivex.Flowable;
import retrofit2.Retrofit;

/** One page of the replies to a comment. */
public class VideoReplyListClient extends BaseClient<HttpResult<ListResult<VideoReplyModel>>> {
    public long videoId;
    public long commentId;
    public int offset;
    public int limit;
    public VideoReplyListClient(long videoId, long commentId, int offset, int limit) {
        this.videoId = videoId;
        this.commentId = commentId;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Flowable<HttpResult<ListResult<VideoReplyModel>>> getApiFlowable(Retrofit retrofit) {
        return retrofit.create(LiveSdkApi.class).getVideoReplyList(videoId, commentId, offset, limit);
    }
}
