package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.model.HttpResult;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Retrofit;

/**
 * Loads barrages for one item, one page per request. itemId and page are passed through without
 * checks.
 */
public class GetBarrageListClient extends BaseClient<HttpResult<List<BarrageModel>>> {

    public long itemId;
    public int page;

    public GetBarrageListClient(long itemId, int page) {
        this.itemId = itemId;
        this.page = page;
    }

    @Override
    public Flowable<HttpResult<List<BarrageModel>>> getApiFlowable(Retrofit retrofit) {
        LiveSdkApi liveSdkApi = retrofit.create(LiveSdkApi.class);
        // The response is a plain list with no paging metadata, so the caller has to detect the
        // end itself.
        return liveSdkApi.getBarrageList(itemId, page);
    }
}
