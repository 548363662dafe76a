/*
 * Requests one page of a user's favourite videos. The constructor stores the user id and paging
 * values, and getApiFlowable passes them to LiveSdkApi.getCollectVideoList on the given Retrofit.
 * The API proxy is created anew on each call. The next request's offset comes from
 * ListResult.offset in the answer.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoIndexListModel;

import io.reactivex.Flowable;
import retrofit2.Retrofit;

/** One page of a user's favourite videos. */
public class VideoCollectListClient extends BaseClient<HttpResult<ListResult<VideoIndexListModel>>> {
    public long viewUserId;
    public int offset;
    public int limit;
    public VideoCollectListClient(long viewUserId, int offset, int limit) {
        this.viewUserId = viewUserId;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Flowable<HttpResult<ListResult<VideoIndexListModel>>> getApiFlowable(Retrofit retrofit) {
        return retrofit.create(LiveSdkApi.class).getCollectVideoList(viewUserId, offset, limit);
    }
}
