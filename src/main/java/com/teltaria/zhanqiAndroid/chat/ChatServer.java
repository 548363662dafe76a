/*
 * Keeps a single static chat socket. It fetches room and chat-server details over HTTP, opens a
 * TCP connection to the chosen address and logs in. It then sends a heartbeat every 20 seconds and
 * splits incoming bytes into length-prefixed JSON frames. Every frame in either direction has a
 * 12-byte header: marker bytes 0xCC 0xBB, four zero bytes, the body length as a little-endian int
 * at offset 6, and a two-byte command type at offset 10. Parsed server messages and locally built
 * chatState status messages both go to the one OnGetChatMessageCallBack. A closed socket leads
 * back to setupChatRoom after 3 seconds, a failed connect tries the next address after 3 seconds,
 * and a failed HTTP request retries after 8 seconds, all through the main-looper handler.
 */
package com.teltaria.zhanqiAndroid.chat;

import android.os.Handler;
import android.os.Looper;

import com.teltaria.zhanqiAndroid.Base64;
import com.teltaria.zhanqiAndroid.LiveRoomInfo;
import com.teltaria.zhanqiAndroid.Logger;
import com.teltaria.zhanqiAndroid.SettingHelper;
import com.teltaria.zhanqiAndroid.URLFactory;
import com.teltaria.zhanqiAndroid.common.cdnDictionary;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接服务器 (单例模式)
 */
public class ChatServer {
    /**
     * Created lazily by getInstance and set back to null by destroyChatServer(true), so the next
     * getInstance call builds a fresh object with no callbacks registered.
     */
    private static ChatServer instance;
    /**
     * Holds bytes that have been received but not yet consumed as whole frames. Each read appends
     * to it and frames are cut from its front. Null and empty both mean nothing is pending. It is
     * cleared on teardown, on close, and when a send finds no socket.
     */
    public static byte[] AsyncSocketBuffer;
    /**
     * Set true once a connection succeeds and false again on teardown.
     */
    public boolean isConnectChat = false;
    /**
     * Header size: 2 marker bytes, 4 zero bytes, a 4-byte body length and a 2-byte command type.
     */
    private final int prefixLength = 12;
    /**
     * Replaced on every read by that read's bytes, so the initial 4096-byte array is never filled.
     */
    private byte[] contentBuffer = new byte[4096];
    private int chatRoomCountFail = 0;

    /**
     * Read and written through the synchronized static accessors below, because the socket
     * callback thread, the heartbeat timer thread and the main thread all reach it.
     */
    private static AsyncSocket mSocket;

    /**
     * In milliseconds; used both as the first delay and as the period of the heartbeat.
     */
    private final int timerIntervalForHello = 20 * 1000;
    private boolean isNickNameError = false;
    /**
     * Bound to the main looper, so every delayed retry runs on the UI thread;
     * destroyChatServer(true) removes all of them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private OnChangeOnlineCallback onlineCallback = null;
    private Timer mTimer;
    private TimerTask mTTask = null;
    /**
     * Stored by setLoginResp and set to null whenever the socket is torn down.
     */
    private JSONObject loginResp = null;
    private OnGetChatMessageCallBack onGetChatMessageCallBack = null;  //响应消息回调
    public OnGetJSMessageCallBack onGetJSMessageCallBack = null;
    private OnSetupChatRoomCallBack setupChatRoomCallBack= null;  //连接回调
    public static boolean isLive = false;   //是否直播中
    // 设置回调
    public void setOnGetChatMessageCallBack(OnGetChatMessageCallBack callBack) {
        onGetChatMessageCallBack = callBack;
    }

    // 弹幕回调
    public void setOnGetJSMessageCallBack(OnGetJSMessageCallBack callBack) {
        onGetJSMessageCallBack = callBack;
    }
    // get chatInfo
    public void setOnSetupChatRoomCallBack(OnSetupChatRoomCallBack callBack) {
        setupChatRoomCallBack = callBack;
    }

    // 初始化单例
    public static ChatServer getInstance() {
        // The class-level lock makes the null check and the creation atomic when several threads
        // ask at once.
        synchronized (ChatServer.class) {
            if (instance == null) {
                instance = new ChatServer();
            }
        }
        return instance;
    }

    public ChatServer() {
    }

    // 关闭聊天服
    public void destroyChatServer(boolean order) {
        // The data and closed callbacks are detached before close, so a deliberate teardown does
        // not run the closed callback and its reconnect.
        if (getAsyncSocket() != null) {
            Logger.v("断开聊天服"+order);
            getAsyncSocket().setDataCallback(null);
            getAsyncSocket().setClosedCallback(null);
            getAsyncSocket().close();
            setAsyncSocket(null);
            isConnectChat = false;
            cancelHeartTimer();
            loginResp = null;
            AsyncSocketBuffer = null;
        }
        // When order is true, pending retries, the message callbacks and the instance are dropped
        // as well. The reconnect paths pass false, which only tears down the socket.
        if (order) {
            handler.removeCallbacksAndMessages(null);
            onGetChatMessageCallBack = null;
            onGetJSMessageCallBack = null;
            instance = null;
        }
    }

    // 心跳包
    public void sendHelloCommand() {
        // Sent every 20 seconds by HelloTimerTask; sendJsonToServer frames it with command type
        // 0x2779.
        JSONObject helloJSON = new JSONObject();
        try {
            helloJSON.put("cmdid", "tick");
            helloJSON.put("t", "zhanqitv");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJsonToServer(helloJSON);
    }

    // 连接聊天服
    public void connectToServer(final boolean order) {
        Logger.v("connectToServer");
        // true, used after a failed connect, advances to the next address; false, used after a
        // fresh room setup, picks a random one. Either way chatIP and chatPort in LiveRoomInfo are
        // filled in.
        if (order) {
            LiveRoomInfo.getInstance().getNextChatAddressPort();
        } else {
            LiveRoomInfo.getInstance().getRandomChatAddressPort();
        }
        // 容灾
        if (LiveRoomInfo.getInstance().chatIP == null || LiveRoomInfo.getInstance().chatPort == 0) {
            try {
                if (onGetChatMessageCallBack != null) {
                    onGetChatMessageCallBack.onGetChatMessage(chatServerState("弹幕服务连接异常，请重试"));
                }
            } catch (Exception e) {
            }
            return;
        }
            // The connection completes asynchronously and onConnectCompleted runs on the socket
            // library's thread.
            AsyncServer.getDefault().connectSocket(LiveRoomInfo.getInstance().chatIP, LiveRoomInfo.getInstance().chatPort, new ConnectCallback() {
                @Override
                public void onConnectCompleted(Exception ex, AsyncSocket socket) {
                    try {
                        // After a failure, the error is reported 3 seconds later on the main
                        // thread and the next address is tried, so each failed attempt schedules
                        // another.
                        if (ex != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (onGetChatMessageCallBack != null) {
                                            onGetChatMessageCallBack.onGetChatMessage(chatServerState("弹幕服务连接异常"));
                                        }
                                    } catch (Exception e) {
                                    }
                                    connectToServer(true);
                                }
                            }, 3000);
                            return;
                        }
                        // The socket is stored before login so that sendJsonToServer finds it. The
                        // login is written before the data callback is installed.
                        isConnectChat = true;
                        setAsyncSocket(socket);
                        sendLogincommand();
                        // A cancelled TimerTask cannot be scheduled again. cancelHeartTimer
                        // therefore nulls both task and timer, and a new pair is built here after
                        // each teardown. The first tick goes out 20 seconds after the connect.
                        if (mTTask == null) {
                            mTTask = new HelloTimerTask();
                        }
                        if (mTimer == null) {
                            mTimer = new Timer();
                            mTimer.schedule(mTTask, timerIntervalForHello, timerIntervalForHello);
                        }
                        // wire the socket up!
                        getAsyncSocket().setDataCallback(new DataCallback() {

                            public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                                // A read that races with a teardown finds no socket and is
                                // dropped.
                                if (getAsyncSocket() == null) {
                                    return;
                                }
                                contentBuffer = bb.getAllByteArray();
                                // The new bytes are appended to whatever partial frame is still
                                // pending from earlier reads.
                                if (AsyncSocketBuffer == null) {
                                    AsyncSocketBuffer = new byte[contentBuffer.length];
                                    System.arraycopy(contentBuffer, 0, AsyncSocketBuffer, 0, contentBuffer.length);
                                } else {
                                    if (AsyncSocketBuffer.length == 0) {
                                        AsyncSocketBuffer = new byte[contentBuffer.length];
                                        System.arraycopy(contentBuffer, 0, AsyncSocketBuffer, 0, contentBuffer.length);
                                    } else {
                                        AsyncSocketBuffer = byteMerger(AsyncSocketBuffer, contentBuffer);
                                    }
                                }

                                // For example, 20 buffered bytes with length 5 at offset 6 hold
                                // one 17-byte frame. Bytes 12 to 16 are parsed, and 3 bytes are
                                // kept for the next read.
                                if (AsyncSocketBuffer.length >= prefixLength) {
                                    while (AsyncSocketBuffer.length > prefixLength) {
                                        if (getAsyncSocket() == null) {
                                            return;
                                        }

                                        int jsonbodyLength = 0;
                                        // Decoded low byte first: bytes 2C 01 00 00 give 300.
                                        jsonbodyLength = fromByteArrayToInt(AsyncSocketBuffer, 6, 4);
                                        // A length is negative when the top bit of byte 9 is set;
                                        // everything pending is then discarded and parsing resumes
                                        // with the next read.
                                        if (jsonbodyLength < 0) {
                                            AsyncSocketBuffer = new byte[0];
                                            break;
                                        }
                                        // The frame is incomplete, so the loop stops and the
                                        // buffer is kept until more bytes arrive.
                                        if (AsyncSocketBuffer.length - prefixLength < jsonbodyLength) {
                                            break;
                                        } else {
                                            String jsonbody = null;

                                            // The body is decoded with the platform default
                                            // charset, whereas the HTTP response in setupChatRoom
                                            // is decoded as UTF-8.
                                            jsonbody = new String(AsyncSocketBuffer, prefixLength, jsonbodyLength);
                                            JSONObject jo = null;
                                            // A body that is not a JSON object, or a JSONException
                                            // thrown by the callback, is only printed. The frame
                                            // is still cut below, so one bad frame does not stall
                                            // the loop.
                                            try {
                                                jo = new JSONObject(jsonbody);
                                                if(onGetChatMessageCallBack !=null){
                                                    onGetChatMessageCallBack.onGetChatMessage(jo);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();


                                            }

                                            // When the frame used up the whole buffer, an empty
                                            // array results, and the append step treats it like
                                            // null.
                                            AsyncSocketBuffer = byteCutMerger(AsyncSocketBuffer, prefixLength + jsonbodyLength);
                                        }
                                    }
                                } else {
                                    return;
                                }

                            }
                        });

                        // Runs when the connection closes by itself; destroyChatServer detaches
                        // this callback first, so a deliberate teardown does not reach it.
                        getAsyncSocket().setClosedCallback(new CompletedCallback() {

                            public void onCompleted(Exception ex) {
                                Logger.v("setClosedCallback");
                                try{
                                    if(onGetChatMessageCallBack !=null){
                                        onGetChatMessageCallBack.onGetChatMessage(chatServerState("弹幕服务连接断开"));
                                    }
                                } catch(Exception e) {}
                                // destroyChatServer(false) clears the socket, heartbeat and
                                // loginResp but keeps the registered callbacks for the reconnect.
                                if (getAsyncSocket() != null) {
                                    Logger.v("setClosedCallback1");
                                    destroyChatServer(false);
                                }
                                if (AsyncSocketBuffer != null) {
                                    AsyncSocketBuffer = null;
                                }

                                // The reconnect repeats the full setup: room info is fetched again
                                // and a random address is chosen.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.v("reConnect");
                                        setupChatRoom();
                                    }
                                }, 3000);
                            }
                        });
                    }  catch(Exception e){

                    }
                }

            });

        }

    // 登陆命令
    private void sendLogincommand() {
        LiveRoomInfo liveRoomInfo = LiveRoomInfo.getInstance();

        try {
            JSONObject loginreq = new JSONObject();
            loginreq.put("cmdid", "loginreq");
            // parseInt throws on a non-numeric ID, and the outer catch then drops the whole login
            // without any status message.
            loginreq.put("roomid", Integer.parseInt(liveRoomInfo.roomID));
            loginreq.put("chatroomid", Integer.parseInt(liveRoomInfo.chatRoomID));
            loginreq.put("uid", liveRoomInfo.uID);
            loginreq.put("nickname", "");
            loginreq.put("gid", liveRoomInfo.gID);
            loginreq.put("sid", liveRoomInfo.sID);
            loginreq.put("t", 0);
            loginreq.put("r",0);
            // Zero means no timestamp was supplied, so the current Unix time in seconds is sent.
            if(liveRoomInfo.timestamp  != 0) {
                loginreq.put("timestamp", liveRoomInfo.timestamp);
            } else {
                loginreq.put("timestamp", System.currentTimeMillis()/1000);
            }
            loginreq.put("device", 1);
            loginreq.put("fhost", "android");
            loginreq.put("ver", 12);
            // The ssid input concatenates the decimal uid, the decimal gid, the version string and
            // the timestamp; uid 12 and gid 34, for instance, start it with "1234". The timestamp
            // is read back from the request, so the hash uses exactly the value sent.
            String ssidstr = Integer.toString(liveRoomInfo.uID) + Integer.toString(liveRoomInfo.gID) + cdnDictionary.getVerStr() + loginreq.getLong("timestamp");
            String ssidmd5 = new StringEncoder().StringToLowercaseMD5(ssidstr);
            // The 32-character lowercase hex MD5 is Base64-encoded from its ASCII bytes.
            loginreq.put("ssid", new String(Base64.encode(ssidmd5.getBytes())));

            if (liveRoomInfo.roomData != null) {
                loginreq.put("roomdata", liveRoomInfo.roomData);
            }
            loginreq.put("model", android.os.Build.MODEL);
            loginreq.put("os", android.os.Build.VERSION.RELEASE);
            sendJsonToServer(loginreq);

            // Reported as soon as the login is written, not when the server answers.
            if(onGetChatMessageCallBack !=null){
                onGetChatMessageCallBack.onGetChatMessage(chatServerState("已成功连接弹幕服务"));
            }
        } catch (Exception e) {

        }
    }

    // 发送JSON信息
    public void sendJsonToServer(JSONObject json) {

        // With no socket the message is dropped, and any partial received frame is discarded as
        // well.
        if (getAsyncSocket() == null) {
            if (AsyncSocketBuffer != null) {
                AsyncSocketBuffer = null;
            }

            return;
        }

        //Find JSON String
        byte[] jsonbody = json.toString().getBytes();

        byte[] sendBuffer = new byte[prefixLength + jsonbody.length];

        sendBuffer[0] = (byte) 0xCC;
        sendBuffer[1] = (byte) 0xBB;

        // Bytes 2 to 5 are always zero.
        fromIntToByteArray(sendBuffer, 2, 4, 0);
        // Written low byte first at offsets 6 to 9, the same layout the receive loop reads back.
        fromIntToByteArray(sendBuffer, 6, 4, jsonbody.length);

        if (json.has("cmdid")) {
            try {
                // The command type goes into bytes 10 and 11 low byte first, so 0x2779 becomes 79
                // 27. Tick uses 0x2779, the two ActGuess commands use 0x4e2b, and every other
                // cmdid uses 0x2710.
                if (json.getString("cmdid").equalsIgnoreCase("tick")) {
                    fromIntToByteArray(sendBuffer, 10, 2, 0x2779);
                    InsertBytesToByteArray(sendBuffer, 10, ChatServer.ShortToBytes(0x2779));
                } else if (json.getString("cmdid").equalsIgnoreCase("ActGuess.ckbet") || json.getString("cmdid").equalsIgnoreCase("ActGuess.betting")) {
                    fromIntToByteArray(sendBuffer, 10, 2, 0x4e2b);
                    InsertBytesToByteArray(sendBuffer, 10, ChatServer.ShortToBytes(0x4e2b));
                }
                else {
                    fromIntToByteArray(sendBuffer, 10, 2, 0x2710);
                    InsertBytesToByteArray(sendBuffer, 10, ChatServer.ShortToBytes(0x2710));
                }

                for (int i = 0; i < jsonbody.length; i++) {
                    sendBuffer[prefixLength + i] = jsonbody[i];
                }
            } catch (JSONException e) {
            }
        }
        ByteBufferList bufferList = new ByteBufferList(sendBuffer);
        // Checked again because another thread may clear the socket while the frame is being
        // built.
        if (getAsyncSocket() != null) {
            getAsyncSocket().write(bufferList);
        }
    }

    // 发送JSON信息
    public void sendJsonToServerForJS(JSONObject json,int type) {
        // Builds the same frame as sendJsonToServer, except that the caller supplies the command
        // type. Only its low 16 bits are written, low byte first, at offset 10.
        if (getAsyncSocket() == null) {
            if (AsyncSocketBuffer != null) {
                AsyncSocketBuffer = null;
            }
            return;
        }
        //Find JSON String
        byte[] jsonbody = json.toString().getBytes();
        byte[] sendBuffer = new byte[prefixLength + jsonbody.length];
        sendBuffer[0] = (byte) 0xCC;
        sendBuffer[1] = (byte) 0xBB;
        fromIntToByteArray(sendBuffer, 2, 4, 0);
        fromIntToByteArray(sendBuffer, 6, 4, jsonbody.length);
        if (json.has("cmdid")) {
            try {
                fromIntToByteArray(sendBuffer, 10, 2, type);
                InsertBytesToByteArray(sendBuffer, 10, ChatServer.ShortToBytes(type));
                for (int i = 0; i < jsonbody.length; i++) {
                    sendBuffer[prefixLength + i] = jsonbody[i];
                }
            } catch (Exception e) {
            }
        }
        ByteBufferList bufferList = new ByteBufferList(sendBuffer);
        if (getAsyncSocket() != null) {
            getAsyncSocket().write(bufferList);
        }
    }
    // 赠送礼物
    public void sendGiftCommand(String pId, int count) {
        // The send time is stored before the command is built, so it is recorded even if pId fails
        // to parse.
        LiveRoomInfo.getInstance().mp2pBean.setLastgifttime(SettingHelper.getInstance().getSystemTime());
        SettingHelper.getInstance().saveUserLastGift(SettingHelper.getInstance().getSystemTime());
        try {
            JSONObject giftCmd = new JSONObject();
            giftCmd.put("cmdid", "Gift.Use");
            giftCmd.put("pid", Integer.parseInt(pId));
            giftCmd.put("count", count);
            sendJsonToServer(giftCmd);
        } catch (Exception e) {
        }
    }

    //ActGuess.ckbet
    public void sendGuessCheckCommand(int id,int roomid,int gameid,int uid){
        try{
            // Guess commands nest their fields under "data"; sendJsonToServer frames them with
            // type 0x4e2b.
            JSONObject data = new JSONObject();
            data.put("id",id);
            data.put("roomid",roomid);
            data.put("gameid",gameid);
            data.put("uid",uid);

            JSONObject object = new JSONObject();
            object.put("cmdid","ActGuess.ckbet");
            object.put("data",data);
            sendJsonToServer(object);
        }catch (Exception e){

        }
    }

    /**
     * Builds the same nested layout as the check command plus betIdx, and is framed with type
     * 0x4e2b.
     */
    public void sendGuessBetCommand(int id,int roomid,int gameid,int uid,JSONArray betIdx){
        try{
            JSONObject data = new JSONObject();
            data.put("id",id);
            data.put("roomid",roomid);
            data.put("gameid",gameid);
            data.put("uid",uid);
            data.put("betIdx",betIdx);

            JSONObject object = new JSONObject();
            object.put("cmdid","ActGuess.betting");
            object.put("data",data);
            sendJsonToServer(object);
        }catch (Exception e){

        }
    }

    public static synchronized AsyncSocket getAsyncSocket() {
        return mSocket;
    }

    public static synchronized void setAsyncSocket(AsyncSocket asyncSocket) {
        mSocket = asyncSocket;
    }

    /**
     * Produces the lowercase hex MD5 used for the login ssid.
     */
    class StringEncoder {

        final char hexDigits_L[] = {'0', '1', '2', '3', '4', '5', '6', '7','8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        public  String StringToLowercaseMD5(String str){
            MessageDigest messageDigest = null;

            byte[] mdResult = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(str.getBytes());
                mdResult = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
            }

            // Null when MD5 is unavailable; in the login, calling getBytes on that null throws and
            // the outer catch drops the login.
            if (mdResult == null) return null;

            int mdResult_len = mdResult.length;
            char cresult[] = new char[mdResult_len * 2];
            int k = 0;

            for (int i = 0; i < mdResult_len; i++) {
                byte byte0 = mdResult[i];
                // Each byte gives two hex digits, high nibble first: 0xA3 gives "a3", and a
                // 16-byte digest gives 32 characters. The mask removes the sign bits that >>>
                // leaves in a negative byte.
                cresult[k++] = hexDigits_L[byte0 >>> 4 & 0xf];
                cresult[k++] = hexDigits_L[byte0 & 0xf];
            }

            String result = new String(cresult);
            return result;
        }
    }

    /**
     * Writes length bytes starting at pos, least significant first: 300 with length 4 gives 2C 01
     * 00 00.
     */
    public void fromIntToByteArray(byte[] b, int pos, int length, int n) {
        int shift = 0;
        for (int i = pos; i < pos + length; i++) {
            b[i] = (byte) ((n >> shift) & 0xff);
            shift += 8;
        }
    }

    /**
     * DataOutputStream writes the short big-endian, so 0x2710 gives {0x27, 0x10}; the result is
     * null if the write fails.
     */
    public static byte[] ShortToBytes(int s) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(buf);
        byte[] bytes = null;

        try {
            dos.writeShort(s);
            bytes = buf.toByteArray();
            dos.close();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    public void InsertBytesToByteArray(byte[] bsource, int pos, byte[] bcontent) {
        for (int i = pos; i < bcontent.length; i++) {
            bsource[pos] = bcontent[i - pos];
        }
    }

    /**
     * Allocates a new array for every merge, so the pending buffer is copied once per read.
     */
    private byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Reverses fromIntToByteArray. With length 4, a top byte of 0x80 or more yields a negative
     * int.
     */
    public int fromByteArrayToInt(byte[] b, int pos, int length) {
        int value = 0;
        // 由低位到高位
        int shift = 0;

        for (int i = pos ; i < pos + length; i++) {
            value += (b[i] & 0xFF) << shift;
            shift += 8;
        }
        return value;
    }

    /**
     * Returns the bytes from startPos to the end. startPos equal to the length gives an empty
     * array, and a larger startPos throws. The receive loop checks that the body fits before
     * cutting, which keeps startPos within range.
     */
    private byte[] byteCutMerger(byte[] bt, int startPos) {
        int size = bt.length- startPos;
        byte[] bt2 = new byte[size];
        if (bt.length - startPos > 0) {
            System.arraycopy(bt, startPos, bt2, 0, bt.length - startPos);
        }
        return bt2;
    }

    // 创建chatServer
    public void setupChatRoom() {
       // Tells the listener that a connection attempt has started, before the HTTP request is
       // sent.
       try{
           if(onGetChatMessageCallBack !=null){
               onGetChatMessageCallBack.onGetChatMessage(chatServerState("正在连接弹幕服务"));
           }
       } catch(Exception e) {}

        String url = URLFactory.getSelfLiveInfo();
        RequestParams params = new RequestParams();
        // The anchor ID is sent as the uid parameter.
        params.put("uid", LiveRoomInfo.getInstance().AnchorID);
        AsyncHttpClient client = new AsyncHttpClient();
        // The gid cookie is added only when SettingHelper holds a non-zero gid.
        if(SettingHelper.getInstance().getGid() !=0){
            client.addHeader("cookie", "gid=" +  Integer.toString(SettingHelper.getInstance().getGid()));
        }
        Logger.v("发起连接聊天服数据请求");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseString = new String( responseBody, "UTF-8");
                    Logger.v("请求回来连接聊天服");
                    chatRoomCountFail = 0;
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Only code 0 continues; any other code ends here with no retry.
                    if (jsonObject.getInt("code") == 0) {
                        // Must run before connectToServer, because the connect reads the chat
                        // address list from LiveRoomInfo.
                        LiveRoomInfo.getInstance().setLiveRoomInfo(jsonObject);
                        if(setupChatRoomCallBack !=null){
                            setupChatRoomCallBack.onSetupChatRoomCallBack(jsonObject);
                        }
                        // A socket that is still open is torn down first, so its callbacks and
                        // heartbeat do not outlive the new connection.
                        if(getAsyncSocket() == null ){
                            connectToServer(false);
                        } else{
                            Logger.v("聊天服没有断掉");
                            destroyChatServer(false);
                            connectToServer(false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, byte[] responseBody, Throwable error) {
                // The retry goes through the field's handler, so destroying the server for good
                // drops it.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setupChatRoom();
                    }
                }, 8000);
            }
        });
    }



    // 连接聊天回调
    public interface OnSetupChatRoomCallBack{
        /**
         * Receives the full HTTP response after LiveRoomInfo has been updated from it and before
         * the socket connects.
         */
        void onSetupChatRoomCallBack(JSONObject jsonObject) throws JSONException;
    }

    // 消息响应回调
    public interface OnGetChatMessageCallBack {
        /**
         * Receives parsed server frames from the socket thread as well as chatState status
         * messages from the connect, close and setup paths.
         */
        void onGetChatMessage(JSONObject jsonObject) throws JSONException;
    }

    // 弹幕响应
    public interface OnGetJSMessageCallBack{
        void onGetJSMessage(String message);
    }

    // 人气
    public interface OnChangeOnlineCallback {
        void onGetOnLine(String pop);
    }
    /**
     * Runs on the Timer's own thread, so heartbeats are written off the main thread.
     */
    private class HelloTimerTask extends TimerTask {

        @Override
        public void run() {
            sendHelloCommand();
        }
    }

    public void setOnChangeOnlineCallback(OnChangeOnlineCallback callback) {
        onlineCallback = callback;
    }

    // 取消定时器
    public void cancelHeartTimer(){
        // Both the task and the timer are cancelled and nulled, so the next successful connect
        // schedules a fresh heartbeat.
        if(mTTask !=null){
            mTTask.cancel();
            mTTask = null;
        }
        if(mTimer !=null){
            mTimer.cancel();
            mTimer = null;
        }
    }
    public void setLoginResp(JSONObject loginResp){
        this.loginResp = loginResp;
    }
    public JSONObject getLoginResp(){
        return loginResp;
    }

    // A chatState message holding the given text; it is not sent.
    public JSONObject chatServerState(String str) {
        // The cmdid "chatState" is never used for outgoing frames, so the listener can tell these
        // local status messages from outgoing commands.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("cmdid", "chatState");
            jsonObject.put("content",str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
