package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.FocusModel;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ListResult;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

/**
 * Fetches one page of the focus list. offset and limit are forwarded unchecked, so their range
 * and base are decided by the server.
 */
public class FocusListClient extends BaseClient<HttpResult<ListResult<FocusModel>>> {

    public int offset;
    public int limit;
    public FocusListClient(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public Flowable<HttpResult<ListResult<FocusModel>>> getApiFlowable(Retrofit retrofit) {
        LiveSdkApi service = retrofit.create(LiveSdkApi.class);
        // The result comes as ListResult and may include paging data besides the items.
        return service.getFocusList(offset, limit);
    }
}
