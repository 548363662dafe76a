/*
 * Submits a report: the ReqReportModel given to the constructor goes whole to the commitReport
 * endpoint, and the reply carries no payload.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.req.ReqReportModel;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class CommitReportClient extends BaseClient<HttpResult<Void>> {

    public ReqReportModel report;
    public CommitReportClient(ReqReportModel report) {
        this.report = report;
    }

    @Override
    public Flowable<HttpResult<Void>> getApiFlowable(Retrofit retrofit) {
        LiveSdkApi liveSdkApi = retrofit.create(LiveSdkApi.class);
        // The model is read only here, so changes made to it before this call are sent.
        return liveSdkApi.commitReport(report);
    }
}
