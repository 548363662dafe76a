/*
 * Declares the server endpoints as Retrofit calls, each returning a Flowable of an HttpResult
 * wrapper whose code HttpResultSubscriber interprets. GET endpoints take query parameters, and
 * paged lists take offset and limit; POST endpoints send a Gson JsonObject or a request model as a
 * JSON body. BaseClient subclasses obtain this interface from the shared Retrofit in
 * getApiFlowable. Calls whose reply carries no data use Void as the payload type, so only the
 * wrapper's code and message matter. Each path begins with a slash, so Retrofit resolves it
 * against the host of the base URL and drops any path that URL carries.
 */
package com.calnelor.video.http;

import com.google.gson.JsonObject;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.model.FocusModel;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.PersonalInfoModel;
import com.calnelor.video.model.ReportReasonModel;
import com.calnelor.video.model.UserInfoEntity;
import com.calnelor.video.model.VideoCommentModel;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.model.VideoReplyModel;
import com.calnelor.video.model.VideoTotalModel;
import com.calnelor.video.model.req.LoginBody;
import com.calnelor.video.model.req.ReqBarrage;
import com.calnelor.video.model.req.ReqReportModel;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The sendSmsCode and loginBySmsCode paths are matched literally in BaseClient.TokenInterceptor to
 * skip the Authorization header, so renaming either path means changing that check too. Every
 * other call here is sent with the stored bearer token.
 */
public interface LiveSdkApi {

    /**
     * 短信发送
     */
    @POST("/app/sjSms/sendSmsCode")
    Flowable<HttpResult<Void>> sendSmsCode(@Body JsonObject body);

    /**
     * 登录
     */
    @POST("/app/auth/login")
    Flowable<HttpResult<UserInfoEntity>> loginBySmsCode(@Body LoginBody body);

    /**
     * 视频列表
     */
    @GET("/app/video/feed")
    Flowable<HttpResult<VideoTotalModel>>getVideoList(@Query("videoId") String videoId);

    /**
     * 获取视频评论内容
     */
    @GET("/app/video/comment/list")
    Flowable<HttpResult<ListResult<VideoCommentModel>>>getVideoCommentList(@Query("videoId") long videoId, @Query("orderBy") int orderBy, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * 获取视频评论回复内容
     */
    @GET("/app/video/comment/list/reply")
    Flowable<HttpResult<ListResult<VideoReplyModel>>>getVideoReplyList(@Query("videoId") long videoId, @Query("commentId") long commentId , @Query("offset") int offset, @Query("limit") int limit);

    /**
     * 发布评论
     */
    @POST("/app/video/comment/publish")
    Flowable<HttpResult<VideoReplyModel>> publishComment(@Body JsonObject body);

    /**
     * 视频点赞
     */
    @POST("/app/video/digg")
    Flowable<HttpResult<Void>> videoLike(@Body JsonObject body);

    /**
     * 评论点赞
     */
    @POST("/app/video/comment/digg")
    Flowable<HttpResult<Void>> commentLike(@Body JsonObject body);

    /**
     * 获取举报原因
     */
    @GET("/app/feedback/reasons")
    Flowable<HttpResult<List<ReportReasonModel>>>getReportReasonList(@Query("type") String type);

    /**
     * 获取视频弹幕
     */
    @GET("/app/video/dm/list")
    Flowable<HttpResult<List<BarrageModel>>>getBarrageList(@Query("videoId") long videoId, @Query("segmentIndex") int segmentIndex);

    /**
     * 发送弹幕
     */
    @POST("/app/video/dm/post")
    Flowable<HttpResult<Void>> postBarrage(@Body ReqBarrage body);

    /**
     * 提交举报
     */
    @POST("/app/feedback/report")
    Flowable<HttpResult<Void>> commitReport(@Body ReqReportModel body);

    /**
     * 关注列表
     */
    @GET("/app/video/following/list")
    Flowable<HttpResult<ListResult<FocusModel>>>getFocusList( @Query("offset") int offset, @Query("limit") int limit);

    /**
     * 关注
     */
    @POST("/app/user/attention")
    Flowable<HttpResult<Void>> follow(@Body JsonObject body);

    /**
     * 发布视频列表
     */
    @GET("/app/video/post")
    Flowable<HttpResult<ListResult<VideoIndexListModel>>>getPostVideoList(@Query("viewUserId") long viewUserId,@Query("offset") int offset, @Query("limit") int limit);

    /**
     * 收藏列表
     */
    @GET("/app/video/favorite")
    Flowable<HttpResult<ListResult<VideoIndexListModel>>>getCollectVideoList(@Query("viewUserId") long viewUserId,@Query("offset") int offset, @Query("limit") int limit);

    /**
     * 个人主页信息
     */
    @GET("/app/video/profile")
    Flowable<HttpResult<PersonalInfoModel>>getPersonalProfile(@Query("viewUserId") long viewUserId);

    /**
     * 同步视频状态
     */
    @POST("/app/video/status")
    Flowable<HttpResult<Void>> syncVideoStatus(@Body JsonObject body);
}
