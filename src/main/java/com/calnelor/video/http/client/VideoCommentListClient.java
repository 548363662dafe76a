/*
 * Requests one page of a video's comments. The constructor stores the video id, orderBy and paging
 * values, and getApiFlowable passes them unchanged to LiveSdkApi.getVideoCommentList on the given
 * Retrofit. The API proxy is created anew on each call. The next request's offset comes from
 * ListResult.offset in the answer.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoCommentModel;

import io.reactivex.Flowable;
import retrofit2.Retrofit;

/** One page of a video's comments. */
public class VideoCommentListClient extends BaseClient<HttpResult<ListResult<VideoCommentModel>>> {
    public long videoId;
    public int orderBy;
    public int offset;
    public int limit;
    public VideoCommentListClient(long videoId, int orderBy, int offset, int limit) {
        this.videoId = videoId;
        this.orderBy = orderBy;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Flowable<HttpResult<ListResult<VideoCommentModel>>> getApiFlowable(Retrofit retrofit) {
        return retrofit.create(LiveSdkApi.class).getVideoCommentList(videoId, orderBy, offset, limit);
    }
}
