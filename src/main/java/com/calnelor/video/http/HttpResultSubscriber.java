/*
 * Turns each HttpResult reply, and each transport error, into a call of either onSuccess or
 * onFailure, so callers implement only those two methods. A reply with code 1000 yields its data
 * and the server value now. Every other server code and every error becomes onFailure, with a code
 * and a Throwable whose message is shown to the user. Negative codes come from the client side: -1
 * for no network or a timeout, -2 for listed HTTP error statuses, -3 for anything unrecognised,
 * and -4 to -7 for specific exceptions. Positive codes are passed on from the reply body, and a
 * 401 body also clears the saved session.
 */
package com.calnelor.video.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonParseException;
import com.calnelor.video.model.HttpResult;
import com.calnelor.video.utils.BaseAppUtils;
import com.calnelor.video.utils.DataStorageUtils;
import com.calnelor.video.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class HttpResultSubscriber<T> extends DisposableSubscriber<HttpResult<T>> {
    public abstract void onSuccess(T t, long now);
    public abstract void onFailure(int code, Throwable throwable);

    @Override
    public void onStart() {
        super.onStart();
        // A null application context, as when init was never called, counts as having no network.
        Context context = BaseAppUtils.appContext;
        boolean isOk = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns null when there is no default network, which leaves isOk false.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isAvailable()) {
                    isOk = true;
                }
            }
        }
        // The check runs after super.onStart has already requested items. When it fails, dispose
        // cancels the subscription and -1 is reported on the main thread, as every other outcome is.
        if (!isOk) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> onFailure(-1, new Throwable("网络不畅 请重试")));
            dispose();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(HttpResult<T> value) {
        switch (value.code) {
            // 1000 is the only success code, and the data is passed on as it is, even when null.
            case 1000:
                onSuccess(value.data, value.now);
                break;
            case 401:
                // A 401 in the reply body, as opposed to an HTTP status, clears the stored user
                // id, token and user info before reporting, so later requests no longer send the
                // old token.
                DataStorageUtils.saveUserId(0);
                DataStorageUtils.saveToken("");
                DataStorageUtils.saveUserInfo(null);
                ToastUtils.show("登录信息失效");
                onFailure(401, new Throwable("登录信息失效"));
                break;
            case 2009303:
                // Each listed code forwards the server message together with its own code. An
                // unlisted code would arrive as -3, so listing a code here is what lets callers
                // see the server's real code.
                onFailure(2009303, new Throwable(value.message));
                break;
            case 2001022:
                onFailure(2001022, new Throwable(value.message));
                break;
            case 20001030:
                onFailure(20001030, new Throwable(value.message));
                break;
            case 20001031:
                onFailure(20001031, new Throwable(value.message));
                break;
            case 2001000://用户已被封禁
                // Apart from 401, this is the only case that shows a toast itself; the caller
                // still receives onFailure.
                ToastUtils.show("您的账号已经被封禁");
                onFailure(2001000, new Throwable(value.message));
                break;
            case 2002005:
                onFailure(2002005, new Throwable(value.message));
                break;
            case 2004004:
                onFailure(2004004, new Throwable(value.message));
                break;
            case 2002007:
                onFailure(2002007, new Throwable(value.message));
                break;
            case 2003006:
                onFailure(2003006, new Throwable(value.message));
                break;
            case 2003014:
                onFailure(2003014, new Throwable(value.message));
                break;
            case 2003013:
                onFailure(2003013, new Throwable(value.message));
                break;
            case 20001032:
                onFailure(20001032, new Throwable(value.message));
                break;
            case 20001033:
                onFailure(20001033, new Throwable(value.message));
                break;
            case 20001034:
                onFailure(20001034, new Throwable(value.message));
                break;
            case 20001035:
                onFailure(20001035, new Throwable(value.message));
                break;
            case 2010001:
                onFailure(2010001, new Throwable(value.message));
                break;
            case 2010002:
                onFailure(2010002, new Throwable(value.message));
                break;
            case 2001005:
                onFailure(2001005, new Throwable(value.message));
                break;
            case 2006009:
                onFailure(2006009, new Throwable(value.message));
                break;
            case 2001019:
                onFailure(2001019, new Throwable(value.message));
                break;
            case 2001021:
                onFailure(2001021, new Throwable(value.message));
                break;
            case 20001040:
                onFailure(20001040, new Throwable(value.message));
                break;
            case 20001041:
                onFailure(20001041, new Throwable(value.message));
                break;
            case 20001042:
                onFailure(20001042, new Throwable(value.message));
                break;
            case 20001043:
                onFailure(20001043, new Throwable(value.message));
                break;
            case 20001044:
                onFailure(20001044, new Throwable(value.message));
                break;
            case 20001046:
                onFailure(20001046, new Throwable(value.message));
                break;
            case 20001052:
                onFailure(20001052, new Throwable(value.message));
                break;
            case 20001057:
                onFailure(20001057, new Throwable(value.message));
                break;
            case 20001063:
                onFailure(20001063, new Throwable(value.message));
                break;
            case 20001066:
                onFailure(20001066, new Throwable(value.message));
                break;
            case 20001067:
                onFailure(20001067, new Throwable(value.message));
                break;

            case 2001011:
                onFailure(2001011, new Throwable(value.message));
                break;
            case 2001010:
                // Unlike its neighbours, this case replaces the server message with fixed text.
                onFailure(2001010, new Throwable( "微信登录未注册"));
                break;
            default:
                // Unlisted server codes collapse to -3 with the server message, the same code that
                // unexpected exceptions get in onError.
                onFailure(-3, new Throwable(value.message));
                break;
        }

    }

    @Override
    public void onError(Throwable exception) {
        exception.printStackTrace();
        if (exception instanceof HttpException) {
            // The status of the non-2xx HTTP response. Listed statuses map to -2 with a generic
            // server message, and any other status maps to -3.
            int code = ((HttpException) exception).response().code();
            switch (code) {
                case 400:
                case 401:
                case 403:
                case 402:
                case 404:
                case 407:
                case 415:
                case 500:
                case 501:
                case 502:
                case 503:
                    onFailure(-2, new Throwable("啊哦，服务器开小差了"));
                    break;
                default:
                    onFailure(-3, new Throwable("未知异常"));
                    break;
            }

        } else if (exception instanceof UnknownHostException) {
            onFailure(-4, new Throwable("无法连接服务器"));
        } else if (exception instanceof JsonParseException || exception instanceof JSONException) {
            // Parse failures from Gson and from org.json both map to -5.
            onFailure(-5, new Throwable("解析错误"));
        } else if (exception instanceof ConnectException) {
            onFailure(-6, new Throwable("连接失败"));
        } else if (exception instanceof SSLHandshakeException) {
            onFailure(-7, new Throwable("证书验证失败"));
        } else if (exception instanceof SocketTimeoutException) {
            // A timeout shares -1 with the failed connectivity check in onStart.
            onFailure(-1, new Throwable("连接超时"));
        } else {
            // Any other exception is passed through unchanged, so its own message reaches the
            // caller.
            onFailure(-3, exception);
        }
    }
}
