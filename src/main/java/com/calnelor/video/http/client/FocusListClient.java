package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.FocusModel;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ListResult;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

/**
 * Fetches one page of the focus list. page and pageSize are forwarded unchecked, so their range
 * and base are decided by the server.
 */
public class FocusListClient extends BaseClient<HttpResult<ListResult<FocusModel>>> {

    public int page;
    public int pageSize;
    public FocusListClient(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public Flowable<HttpResult<ListResult<FocusModel>>> getApiFlowable(Retrofit retrofit) {
        LiveSdkApi service = retrofit.create(LiveSdkApi.class);
        // The result comes as ListResult and may include paging data besides the items.
        return service.getFocusList(page, pageSize);
    }
}
