/*
 * Requests the list of report reasons for one report type; the reportType string is forwarded
 * unchanged to getReportReasonList, and its reply holds a list of ReportReasonModel.
 */
package com.calnelor.video.http.client;

import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ReportReasonModel;

import io.reactivex.Flowable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import retrofit2.Retrofit;

public class GetReportReasonListClient extends BaseClient<HttpResult<List<ReportReasonModel>>> {

    public String reportType;

    public GetReportReasonListClient(String reportType) {
        this.reportType = reportType;
    }

    /**
     * Has SOURCE retention and no members, so it leaves nothing in the compiled class and changes
     * no behavior at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {
    }
    @Override
    public Flowable<HttpResult<List<ReportReasonModel>>> getApiFlowable(Retrofit retrofit) {
        LiveSdkApi liveSdkApi = retrofit.create(LiveSdkApi.class);
        return liveSdkApi.getReportReasonList(reportType);
    }
}
