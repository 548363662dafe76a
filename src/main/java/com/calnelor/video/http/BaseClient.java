/*
 * Builds one Retrofit instance shared by every request and wraps each API call in a Flowable. The
 * Flowable subscribes on the IO scheduler, delivers on the main thread and can be tied to an
 * activity or fragment lifecycle. Callers subclass anonymously, supply the call in getApiFlowable,
 * optionally call bind, then subscribe to getNetFlowable, usually with an HttpResultSubscriber.
 * Every request passes through TokenInterceptor, which adds the stored bearer token and the app
 * and device headers, and then through the logging interceptor. The Retrofit and its OkHttp client
 * are created on the first construction, so HttpConstants.isOnline and the video.url property are
 * read only once.
 */
package com.calnelor.video.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.calnelor.video.constants.HttpConstants;
import com.calnelor.video.utils.BaseAppUtils;
import com.calnelor.video.utils.DataStorageUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.reactivestreams.Publisher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class BaseClient<T> {

    private RxAppCompatActivity mActivity;
    private RxFragment mFragment;
    public int retryCount ;
    /**
     * Shared by all instances and created lazily in the constructor under a class lock with a
     * second null check, so concurrent first constructions build it once.
     */
    private static Retrofit mRetrofit;

    public BaseClient() {
        if (mRetrofit == null) {
            synchronized (BaseClient.class) {
                if (mRetrofit == null) {
                    // The video.url system property, when set, wins over both built-in hosts;
                    // otherwise HttpConstants.isOnline chooses between them at build time.
                    String baseUrl=System.getProperty("video.url", HttpConstants.isOnline ? "https://app.video.example" : "http://10.225.22.128:8085");
                    // Retrofit tries converter factories in the order they are registered. The
                    // scalars converter therefore handles String and primitive bodies, and Gson
                    // handles every other type, which is why Gson comes after it.
                    mRetrofit = new Retrofit.Builder()
                            //增加返回值为String的支持
                            .addConverterFactory(ScalarsConverterFactory.create())
                            // 增加返回值为Gson的支持(以实体类返回)
                            .addConverterFactory(GsonConverterFactory.create())
                            // 增加返回值为Object的支持(以Observable,Flowable返回)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(getOkHttpClient())
                            .baseUrl(baseUrl)
                            .build();
                }
            }
        }
    }

    private FlowableTransformer<T, T> bindToLifecycle() {
        return new FlowableTransformer<T, T>() {

            @Override
            public Publisher<T> apply(Flowable<T> upstream) {

                // An activity binding takes precedence over a fragment binding. With neither
                // bound, the stream is left unbound and runs until it completes or the subscriber
                // disposes it.
                return mActivity != null ? upstream.compose(mActivity.<T>bindToLifecycle())
                        : mFragment != null ? upstream.compose(mFragment.<T>bindToLifecycle())
                        : upstream;

            }
        };
    }

    private FlowableTransformer<T, T> defaultSchedulers() {
        return new FlowableTransformer<T,T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // Subscribing on IO keeps the network call off the main thread, and observing on
                // the main thread lets subscribers show toasts and start activities directly.
                return upstream.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io());
            }
        };
    }

    private static OkHttpClient getOkHttpClient() {
        // Each timeout is 10 seconds and only HTTP/1.1 is offered. TokenInterceptor is added
        // before the logger, so the logged request already carries the added headers.
        return new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)// 错误重连
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new HttpLoggingInterceptor(new HttpLogInterceptor()).setLevel(HttpConstants.isOnline ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY))
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
    }

    /**
     * 绑定 RxAppCompatActivity 生命周期
     */
    public BaseClient<T> bind(RxAppCompatActivity activity) {
        // Must be called before getNetFlowable, because compose applies the lifecycle transformer
        // right away and reads the binding at that moment; returns this so the call can be
        // chained.
        this.mActivity = activity;
        return this;
    }

    public Flowable<T> getNetFlowable() {
        retryCount = 0;
        // Lifecycle binding is applied last, so disposal on destroy cancels the whole chain,
        // including the scheduled network call.
        return getApiFlowable(mRetrofit).onBackpressureDrop().compose(defaultSchedulers()).compose(bindToLifecycle());
    }

    /**
     * 绑定 RxFragment 生命周期
     */
    public BaseClient<T> bind(RxFragment fragment) {
        // Same ordering rule as the activity variant: bind first, then call getNetFlowable.
        this.mFragment = fragment;
        return this;
    }

    /**
     * Implementations create the service interface from the shared Retrofit passed in and return a
     * single call.
     */
    public abstract Flowable<T> getApiFlowable(Retrofit retrofit);

    /**
     * 添加统一头信息
     */
    public static class TokenInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();
            // Exact match on the encoded path. These two strings must stay identical to the paths
            // declared for sendSmsCode and loginBySmsCode in LiveSdkApi, or those requests would
            // gain an Authorization header.
            boolean isLogin = request.url().encodedPath().equals("/app/auth/login") || request.url().encodedPath().equals("/app/sjSms/sendSmsCode");
            if (!isLogin) {
                // The token is read from preferences on every request, so a token saved after
                // login is used by the next request without rebuilding the client.
                requestBuilder.addHeader("Authorization", "Bearer " + DataStorageUtils.storage.preferences.getString("video_user_token", ""));
            }
            requestBuilder.addHeader("Content-Type", "application/json;charset=UTF-8");
            String versionName = "";
            if (BaseAppUtils.appContext != null) {
                try {
                    // If the package lookup fails, versionName stays empty and the request still
                    // proceeds.
                    versionName = BaseAppUtils.appContext.getPackageManager().getPackageInfo(BaseAppUtils.appContext.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            String equipmentNum = Settings.System.getString(BaseAppUtils.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Joins six build fields with hyphens in the order
            // DEVICE-MANUFACTURER-BRAND-PRODUCT-MODEL-RELEASE.
            String deviceInfo = Build.DEVICE + "-" + Build.MANUFACTURER + "-" + Build.BRAND + "-" + Build.PRODUCT + '-'
                    + Build.MODEL + "-" + Build.VERSION.RELEASE;

            requestBuilder
                    .addHeader("appVersion", versionName + "")
                    .addHeader("equipmentNum", equipmentNum)
                    .addHeader("equipmentType", "android")
                    .addHeader("appchannel", "sgssdk")
                    .addHeader("deviceInfo", deviceInfo);
            //获取手机Mac地址
            String macAddress = "";
            if (BaseAppUtils.appContext != null) {
                // Below Android 6.0 the MAC address comes from WifiManager and is upper-cased.
                // From 6.0 on, it is assembled from the network interfaces instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    try {
                        WifiManager mWifiManager = (WifiManager) BaseAppUtils.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = null;
                        if (mWifiManager != null) {
                            wifiInfo = mWifiManager.getConnectionInfo();
                            macAddress = wifiInfo == null ? "" : wifiInfo.getMacAddress();
                        }

                        if (!TextUtils.isEmpty(macAddress)) {
                            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                        if (interfaces != null) {
                            // Every interface that has a hardware address is formatted, but only
                            // one named wlan0 is kept. With no such interface, macAddress stays
                            // empty.
                            while (interfaces.hasMoreElements()) {
                                NetworkInterface iF = interfaces.nextElement();

                                byte[] addr = iF.getHardwareAddress();
                                if (addr == null || addr.length == 0) {
                                    continue;
                                }
                                StringBuilder buf = new StringBuilder();
                                for (byte b : addr) {
                                    // Example: the bytes 0x0A and (byte)0xFF give "0A:FF:", and
                                    // the trailing colon is then removed, giving "0A:FF". A
                                    // negative byte prints as two unsigned hex digits because %X
                                    // on a Byte adds 256.
                                    buf.append(String.format("%02X:", b));
                                }
                                if (buf.length() > 0) {
                                    buf.deleteCharAt(buf.length() - 1);
                                }
                                String mac = buf.toString();
                                if (iF.getName().equals("wlan0")) {
                                    macAddress = mac;
                                }
                            }
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Rebuilding with the original method and body keeps the request unchanged apart from
            // the added headers.
            requestBuilder.addHeader("mac", macAddress).method(request.method(), request.body());
            return chain.proceed(requestBuilder.build());
        }
    }

    public static class HttpLogInterceptor implements HttpLoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            // Receives output only when the logging level was set to BODY, that is, when isOnline
            // was false at the time the client was built.
            Log.i("rsp==", message);
        }
    }

}
