/*
 * Provides the entry points a host app uses to open the video screen and to sign in. init stores
 * the context that the networking classes read for connectivity checks and request headers. Each
 * sign-in builds a one-off BaseClient whose getApiFlowable picks the API call, then subscribes an
 * HttpResultSubscriber. On success, the returned user's id, token and full record are saved
 * through DataStorageUtils, and TokenInterceptor sends that token on later requests. sendCode
 * chains two requests: it asks the server to send an SMS code and, only if that succeeds, runs the
 * private login, which opens VideoMainActivity.
 */
package com.calnelor.video.globe;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.calnelor.video.constants.HttpConstants;
import com.calnelor.video.http.BaseClient;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.LiveSdkApi;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.model.UserInfoEntity;
import com.calnelor.video.model.req.LoginBody;
import com.calnelor.video.utils.BaseAppUtils;
import com.calnelor.video.utils.DataStorageUtils;
import com.calnelor.video.view.activity.VideoMainActivity;

import io.reactivex.Flowable;

import retrofit2.Retrofit;

public class VideoAppUtils {
    /**
     * Guards the public login against overlapping calls. It is set before the request and cleared
     * in both callbacks, so a second call made while one is pending returns at once and its
     * listener gets no callback at all.
     */
    public static boolean inRequest;

    public static void init(Context context){
        // Should run before the first request: HttpResultSubscriber.onStart treats a null context
        // as having no network and reports failure -1, and TokenInterceptor reads the app version
        // and device id through it.
        BaseAppUtils.appContext = context;
    }

    public static void startVideoActivity(Context context) {
        context.startActivity(new Intent(context, VideoMainActivity.class));
    }

    public static void startVideoActivity(Context context, String videoId) {
        Intent intent = new Intent(context, VideoMainActivity.class);
        // The id travels under the "videoId" extra key, which the receiving activity has to read
        // with the same key.
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    public static void setIsOnline(boolean isOnline) {
        // Takes effect only if called before the first BaseClient is constructed, because the base
        // URL and the logging level are fixed when the shared Retrofit is built.
        HttpConstants.isOnline = isOnline;
    }

    public static void login(final String account, final ILoginListener listener) {
        if (inRequest) {
            return;
        }
        inRequest = true;
        new BaseClient<HttpResult<UserInfoEntity>>() {

            @Override
            public Flowable getApiFlowable(Retrofit retrofit) {
                LoginBody loginBody = new LoginBody("",account, 5);
                return retrofit.create(LiveSdkApi.class).loginBySmsCode(loginBody);
            }
        }.getNetFlowable().subscribe(new HttpResultSubscriber<UserInfoEntity>() {
            @Override
            public void onFailure(int code, Throwable throwable) {
                // Cleared before the listener runs, so the listener may call login again from
                // inside its callback without being rejected.
                inRequest = false;
                if (listener!=null){
                    listener.onFailed(code,throwable.getMessage());
                }
            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity, long now) {
                inRequest = false;
                // The data can be null even on a success code. Storage is then skipped, but the
                // listener is still called, and Gson turns the null into the JSON text "null".
                if (userInfoEntity != null) {
                    long id = userInfoEntity.getUserId();
                    String token = userInfoEntity.getAccessToken();
                    DataStorageUtils.saveUserId(id);
                    DataStorageUtils.saveToken(token);
                    DataStorageUtils.saveUserInfo(userInfoEntity);
                }
                if (listener!=null){
                    listener.onsuccess(new Gson().toJson(userInfoEntity));
                }
            }
        });
    }

    /**
     * 已知手机号登录
     */
    public static void sendCode(Context context,String phone,String password) {
        new BaseClient<HttpResult<UserInfoEntity>>() {

            @Override
            public Flowable getApiFlowable(Retrofit retrofit) {
                JsonObject body = new JsonObject();
                body.addProperty("phone", phone);
                return retrofit.create(LiveSdkApi.class).sendSmsCode(body);
            }
        }.getNetFlowable().subscribe(new HttpResultSubscriber<UserInfoEntity>() {
            @Override
            public void onFailure(int code, Throwable throwable) {
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity, long now) {
                // The third argument of sendCode reaches the second request as its SMS code.
                login(context,phone,password);
            }
        });
    }

    private static void login(Context context,String phone,String smsCode){
        new BaseClient<HttpResult<UserInfoEntity>>() {

            @Override
            public Flowable getApiFlowable(Retrofit retrofit) {
                LoginBody loginBody = new LoginBody(phone, smsCode,0);
                return retrofit.create(LiveSdkApi.class).loginBySmsCode(loginBody);
            }
        }.getNetFlowable().subscribe(new HttpResultSubscriber<UserInfoEntity>() {
            @Override
            public void onFailure(int code, Throwable throwable) {
                // Failures here only show a toast, and nothing else is notified.
                Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity, long now) {
                if (userInfoEntity != null) {
                    long id = userInfoEntity.getUserId();
                    String token = userInfoEntity.getAccessToken();
                    DataStorageUtils.saveUserId(id);
                    DataStorageUtils.saveToken(token);
                    DataStorageUtils.saveUserInfo(userInfoEntity);
                }
                // Runs on the main thread because BaseClient observes on it. It opens the main
                // screen even when the returned data was null.
                context.startActivity(new Intent(context, VideoMainActivity.class));
            }
        });
    }
}
