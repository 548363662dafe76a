/*
 * Drives a live room for a page. getRoomUrl or changeRoom records the room id, with an optional
 * line and rate. loadRoomData then fetches the room JSON and stores it in
 * ChatServiceHelper.roomJson and LiveRoomInfo. From that data, getTheLiveVideoUrl picks a stream
 * address, and setVideoURI hands it to a fresh ParseUrl together with the caller's UrlCallBack.
 * Chat starts only when a page delegate was bound through setChatServiceDataCallBack; the helper
 * then registers itself as ChatServiceHelper's caller and forwards each chat event to that
 * delegate. changeRoom and destroyLiveHelper reset roomId, so a delayed stream retry for an older
 * room does nothing.
 */
package com.teltaria.zhanqiAndroid;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.teltaria.zhanqiAndroid.app.ApplicationContextHelper;
import com.teltaria.zhanqiAndroid.app.ParametersException;
import com.teltaria.zhanqiAndroid.app.ZhanqiApplication;
import com.teltaria.zhanqiAndroid.chat.ChatServer;
import com.teltaria.zhanqiAndroid.videourl.ParseUrl;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class LiveHelper implements ChatServiceHelper.OnChatServiceCaller {

    private Context mContext;
    private UrlCallBack urlCallBack;
    /**
     * Room being shown. It is 0 once changeRoom starts or destroyLiveHelper runs, which makes a
     * pending retry in getTheLiveVideoUrl return.
     */
    private int roomId;

    /**
     * Requested line, 0 to 3. It is -1 when none was given or the value was out of range.
     * getTheLiveVideoUrl uses it only together with a set roomRate.
     */
    private int roomLine;

    /**
     * Requested rate, with the same 0 to 3 or -1 rule as roomLine.
     */
    private int roomRate;

    /**
     * Page that receives chat events. While it is null, a room load starts no chat and onChatCall
     * drops events.
     */
    private ChatServiceHelper.OnChatServiceCallerDelegate mOnChatServiceCallerDelegate;

    private String hashArrayString;

    /*
     * 初始化APP 的内容
     */
    public void init(Context context) throws ParametersException {

        // Both the application and activity contexts come from this one argument, so a null one is
        // refused before anything is stored.
        if (null == context) {
            throw new ParametersException("activity is null！");
        }

        ApplicationContextHelper.getInstance().setApplicationContext(context.getApplicationContext());
        ApplicationContextHelper.getInstance().setActivityContext(context);

    }

    /**
     * Fires the room request and returns an empty string at once. All results arrive in the
     * handler below, which sets up the stream and, for a bound page, the chat. isFirstConnect is
     * passed through to ChatServiceHelper.init.
     */
    public String loadRoomData(final int rid, final boolean isFirstConnect) {
        SharedHttpClient.get(URLFactory.getLiveRoomURL(rid), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    String jsonString = new String(bytes, "UTF-8");

                    JSONObject json = new JSONObject(jsonString);

                    // A non-zero code or a missing data object ends the load quietly: no room
                    // info, no stream and no chat.
                    if (json.optInt("code") != 0 || !json.has("data")) {
                        return;
                    }

                    ChatServiceHelper.roomJson = json.getJSONObject("data");

                    LiveRoomInfo.getInstance().updateChannel(ChatServiceHelper.roomJson, true);

                    // Runs only after LiveRoomInfo has been updated with this room's data, which
                    // getTheLiveVideoUrl reads.
                    getTheLiveVideoUrl();


                    // Chat is set up only for a bound page. The helper becomes ChatServiceHelper's
                    // caller just before init, so events reach onChatCall.
                    if (mOnChatServiceCallerDelegate != null) {
                        ChatServiceHelper.mOnChatServiceCaller = LiveHelper.this;
                        ChatServiceHelper.init(isFirstConnect, rid);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                String jsonString = "";
                try {
                    // bytes can be null on failure; the exception is caught here and an empty body
                    // is logged.
                    jsonString = new String(bytes, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(LiveHelper.class.getSimpleName(), "loadRoomData          :" + jsonString);
            }
        });

        return "";
    }


    public void setVideoURI(String videoUrl, int lineType, int subIndex, String ak2) {

        // A null or empty address is logged and dropped, so the UrlCallBack hears nothing for this
        // attempt.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            Log.d("LiverSystem", " 获取直播链失败!");
            return;
        }

        // A new parser is made for each call and given the callback last stored by getRoomUrl.
        // lineType, subIndex and ak2 are passed through unchanged.
        ParseUrl parseUrl = new ParseUrl();
        parseUrl.setUrlCallBack(urlCallBack);
        parseUrl.setVideoURI(videoUrl, lineType, subIndex, ak2);
    }

    public void getRoomUrl(UrlCallBack callBack, int... point) {
        // The callback is stored even when the arguments are rejected below.
        urlCallBack = callBack;
        // point is either the room id alone or the id, line and rate. Any other count leaves the
        // previous room fields untouched and loads nothing.
        if (point.length != 1 && point.length != 3) {
            return;
        }
        roomId = point[0];
        roomLine = -1;
        roomRate = -1;

        // The request is asynchronous. roomLine and roomRate are assigned after this call, and
        // getTheLiveVideoUrl reads them when the response arrives. The live part starts here: the
        // first room is asked for once the line table is loaded, so its line and rate are found.
        final int rid = roomId;
        ZhanqiApplication.getCdnLines(() -> loadRoomData(rid, true));

        if (point.length == 3) {
            // Only 0 to 3 are taken. getRoomUrl(cb, 100, 2, 7) gives roomLine 2 and roomRate -1,
            // so the stream falls back to the room's default line and rate.
            if (point[1] == 0 || point[1] == 1 || point[1] == 2 || point[1] == 3) {
                roomLine = point[1];
            }

            if (point[2] == 0 || point[2] == 1 || point[2] == 2 || point[2] == 3) {
                roomRate = point[2];
            }
        }
    }

    public void changeRoom(int... point) {
        // Reset first so that a stream retry still pending for the old room is dropped, even when
        // the arguments below are rejected.
        roomId = 0;

        // The old room's pending requests are cancelled and its info cleared before the new load
        // starts.
        SharedHttpClient.cancelAllRequests();
        LiveRoomInfo.getInstance().clearInstance();

        if (point.length != 1 && point.length != 3) {
            return;
        }

        roomId = point[0];
        roomLine = -1;
        roomRate = -1;

        // false tells ChatServiceHelper.init this is a switch, not a first connection. Line and
        // rate are set just after this call, before the asynchronous response is read.
        loadRoomData(roomId, false);

        if (point.length == 3) {
            if (point[1] == 0 || point[1] == 1 || point[1] == 2 || point[1] == 3) {
                roomLine = point[1];
            }

            if (point[2] == 0 || point[2] == 1 || point[2] == 2 || point[2] == 3) {
                roomRate = point[2];
            }
        }
    }


    private void getTheLiveVideoUrl() {

        String videoUrl = "";

        // The requested pair is used only when both values were given and valid.
        if (roomLine != -1 && roomRate != -1) {
            videoUrl = LiveRoomInfo.getInstance().getVideoID1(LiveRoomInfo.getInstance().cdsnStreamName, roomLine, roomRate);
        }

        // Falls back to the room's defaultLine and DefinReference when the pair was missing or
        // gave no address.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            videoUrl = LiveRoomInfo.getInstance().getVideoID1(LiveRoomInfo.getInstance().cdsnStreamName
                    , LiveRoomInfo.getInstance().defaultLine, LiveRoomInfo.getInstance().DefinReference);
        }

        // Still no address: one retry after 3000 ms with the default line and rate. If that is
        // empty too, setVideoURI logs and stops.
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {

            Log.d("LiverSystem", " 当前的线路表是否存在" + ZhanqiApplication.mDictObject.toString());
            // The Handler binds to the looper of the thread running this callback. The retry is
            // dropped when the helper was destroyed or the room changed meanwhile.
            final int rid = roomId;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rid != roomId) return;
                    String videoUrl = LiveRoomInfo.getInstance().getVideoID1(LiveRoomInfo.getInstance().cdsnStreamName, LiveRoomInfo.getInstance().defaultLine, LiveRoomInfo.getInstance().DefinReference);
                    setVideoURI(videoUrl, LiveRoomInfo.getInstance().LineNum1, LiveRoomInfo.getInstance().LineNum2, LiveRoomInfo.getInstance().ak2);
                }
            }, 3000);
        } else {
            setVideoURI(videoUrl, LiveRoomInfo.getInstance().LineNum1, LiveRoomInfo.getInstance().LineNum2, LiveRoomInfo.getInstance().ak2);
        }

    }


    @Override
    public void onChatCall(String type, JSONObject json) {

        //主要是为了不在交换引用时出现空指针异常
        if (mOnChatServiceCallerDelegate == null) return;

        // The concatenation turns a null type into the text "null".
        mOnChatServiceCallerDelegate.onChatCall("" + type, json);
    }

    /**
     * 绑定页面解析弹幕的接口到类中,空 则解绑delegant,页面不可再处理弹幕
     */
    public void setChatServiceDataCallBack(final ChatServiceHelper.OnChatServiceCallerDelegate delegate) {
        // A null delegate detaches this helper from ChatServiceHelper and forgets the page, so a
        // later room load starts no chat for it.
        if (null == delegate) {
            ChatServiceHelper.mOnChatServiceCaller = null;
            mOnChatServiceCallerDelegate = null;
            return;
        }
        mOnChatServiceCallerDelegate = delegate;
    }


    /**
     * 在退出Live 的时候 清空所有变量
     */
    public void destroyLiveHelper() {
        // 清空弹幕业务逻辑
        ChatServer.getInstance().setOnGetChatMessageCallBack(null);
        // Chat is torn down first, then network requests and room info, then this helper's own
        // references.
        ChatServer.getInstance().destroyChatServer(true);
        // 清空网络请求
        SharedHttpClient.cancelAllRequests();
        // 清空静态变量
        LiveRoomInfo.getInstance().clearInstance();
        // 解除引用关系
        urlCallBack = null;
        // Zero makes any pending stream retry see a changed room and return.
        roomId = 0;
        // 清除页面关系
        mOnChatServiceCallerDelegate = null;

    }

}
