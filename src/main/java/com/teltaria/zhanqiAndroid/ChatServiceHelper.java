/*
 * Wires the app's chat handling onto the ChatServer singleton. init first registers a message
 * callback and a room-setup callback, then either asks ChatServer to set up the chat room or sends
 * a moveroomreq for another room. Incoming messages go to the static mOnChatServiceCaller when one
 * is set. Otherwise they are sorted by the length of their cmdid and then matched by name.
 * Branches that touch the UI post to the thread of the shared static mContext, which must then be
 * an Activity.
 */
package com.teltaria.zhanqiAndroid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teltaria.zhanqiAndroid.app.ApplicationContextHelper;
import com.teltaria.zhanqiAndroid.chat.ChatServer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatServiceHelper {

    public static JSONObject roomJson;
    /**
     * Read once when the class loads and read again by init. Handlers cast it to Activity before
     * calling runOnUiThread, so a non-Activity context there throws ClassCastException.
     */
    public static Context mContext = ApplicationContextHelper.getInstance().getActivityContext();
    /**
     * While non-null, it receives every incoming message and the built-in switch below is skipped.
     * Setting it back to null restores the switch.
     */
    public static OnChatServiceCaller mOnChatServiceCaller;

    /**
     * roomID is only used when setupChatRoom is false. The callbacks are registered before either
     * request is sent, so they are in place for any reply.
     */
    public static void init(boolean setupChatRoom, int roomID ) {
        // Refreshes the context so that later runOnUiThread calls post to the current activity
        // rather than the one seen at class load.
        mContext = ApplicationContextHelper.getInstance().getActivityContext();

        getChatServerMsg();
        getChatServerIsFollowMsg();

        if (setupChatRoom) {
            ChatServer.getInstance().setupChatRoom();
        } else {
            try {
                // For roomID 123 this sends {"cmdid":"moveroomreq","roomid":123}.
                JSONObject json = new JSONObject();
                json.put("cmdid", "moveroomreq");
                json.put("roomid", roomID);
                ChatServer.getInstance().sendJsonToServer(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call replaces the previous message callback on ChatServer, so calling init again does
     * not stack handlers.
     */
    public static void getChatServerMsg(){
        ChatServer.getInstance().setOnGetChatMessageCallBack(new ChatServer.OnGetChatMessageCallBack() {
            @Override
            public void onGetChatMessage(JSONObject json) throws JSONException {
                // optString gives "" when cmdid is absent, so the caller then gets "" as the
                // command id. The switch below uses getString instead, which throws JSONException
                // for a missing cmdid; onGetChatMessage declares that exception, so it leaves this
                // handler.
                final String cmdId = json.optString("cmdid");
                // A registered caller takes over all message handling
                if(mOnChatServiceCaller != null){
                    mOnChatServiceCaller.onChatCall("" +cmdId, json);
                    return;
                }
                Log.d(ChatServiceHelper.class.getSimpleName(), "         Message --- >         onGetChatMessage         :" + json.optString("cmdid") + "          " + json.toString());

                // Commands are dispatched by the length of their name
                switch (json.getString("cmdid").length()) {
                    //live 直播状态信息
                    case 4:
                        // Length 4 covers both "live" and "like", so the name is compared inside
                        // the case. A cmdid whose length has no case label, for example 14, does
                        // nothing.
                        if (json.getString("cmdid").equalsIgnoreCase("live")) {
                            // Status -1 or 0, or a room already at Config.LIVING_STATUS (4),
                            // leaves the case without logging. Only other statuses reach the log
                            // line.
                            if(json.optInt("status") == -1 || json.optInt("status") == 0 || LiveRoomInfo.getInstance().videoStatusInt == Config.LIVING_STATUS) {
                                break;
                            }
                            Logger.v("聊天服连接上播放视频");
                        }
                        // like 直播喜欢
                        else if (json.getString("cmdid").equalsIgnoreCase("like")) {
                        }
                        break;
                    //getuc 在线人数
                    //error 异常信息
                    case 5:
                        // getString makes count mandatory: a getuc message without it throws
                        // before the break.
                        if (json.getString("cmdid").equalsIgnoreCase("getuc")) {
                            json.getString("count");
                            break;
                        } else if (json.getString("cmdid").equalsIgnoreCase("error")) {
                            // Code 59 logs and then destroys the chat server. Codes 62 and 63
                            // destroy it without logging. Every other code is ignored.
                            int errorCode = json.getInt("code");
                            if (errorCode == 59) {
                                Logger.v("Error 59");
                                ChatServer.getInstance().destroyChatServer(false);
                                break;
                            }

                            if(errorCode == 62 || errorCode == 63){
                                ChatServer.getInstance().destroyChatServer(false);
                            }
                            break;
                        }
                        break;
                    //newAva 新亲友信息
                    //sysmsg 系统信息
                    case 6:
                        // Within length 6 only sysmsg reads fields, and each read is guarded by
                        // has(), so a sysmsg without content or data passes through.
                        if (json.getString("cmdid").equalsIgnoreCase("sysmsg")) {
                            if(json.has("content")) {
                                json.getString("content");
                            }
                            if(json.has("data")) {
                                json.optJSONObject("data").optInt("roomId");
                                json.optJSONObject("data").optInt("type");
                                json.optJSONObject("data").optInt("verscr");
                            }
                        } else if (json.getString("cmdid").equalsIgnoreCase("newava")) {
                        }
                        break;
                    //startad 开始广告
                    //firebro 发射烟花弹幕
                    //signmsg 签到信息
                    //noteAva 大礼物信息
                    case 7:
                        // Length 7 holds startad, firebro, noteava, usefire and signmsg. usefire
                        // is matched case-sensitively with equals, while the others ignore case.
                        if (json.getString("cmdid").equalsIgnoreCase("startad")) {
                        }
                        //firebro 烟花弹幕
                        else if (json.getString("cmdid").equalsIgnoreCase("firebro")) {
                           // getString requires roomid. The logged value is true only when it
                           // equals the current LiveRoomInfo roomID as a string.
                           Logger.v("QupaiLiveActivity firebro:" + (json.getString("roomid").equals(LiveRoomInfo.getInstance().roomID)));
                        }
                        else if (json.getString("cmdid").equalsIgnoreCase("noteava")) {

                        } else if (json.getString("cmdid").equals("usefire")) {
                            // The code defaults to 0 when the message has none.
                            int code = json.optInt("code");
                        }
                        // signmsg 签到信息
                        if (json.getString("cmdid").equalsIgnoreCase("signmsg")) {
                            // signmsg is tested by its own if, outside the else-if chain above, so
                            // it is checked whatever that chain matched.
                            if (json.has("content"))
                                json.getString("content").length();
                        }
                        break;
                    //car.show  座驾信息
                    //Gift.Use 点击礼物使用
                    //notetips 快速赠送礼物信息
                    //Rich.Inc 财富值信息
                    //givegift 赠送礼物信息
                    case 8:
                        // Length 8 holds Car.Show, Gift.Use, notetips, Rich.Inc and givegift, all
                        // compared ignoring case.
                        if (json.getString("cmdid").equalsIgnoreCase("Car.Show")) {
                        }
                        else if (json.getString("cmdid").equalsIgnoreCase("Gift.Use")) {
                            // Gift.Use needs a data object with id, nickname, anchorname, count,
                            // action, classifier and name. Any one of them missing throws
                            // JSONException out of the handler. roomid, tid and the top-level type
                            // fall back to defaults.
                            json.getJSONObject("data").getInt("id");
                            json.getJSONObject("data").optString("roomid");
                            json.getJSONObject("data").optInt("tid");
                            json.getJSONObject("data").getString("nickname");
                            json.getJSONObject("data").getString("anchorname");
                            json.getJSONObject("data").getString("count");
                            json.getJSONObject("data").getString("action");
                            json.getJSONObject("data").getString("classifier");
                            json.getJSONObject("data").getString("name");
                            json.optInt("type");
                            json.getJSONObject("data").optInt("tid");

                        } else if (json.getString("cmdid").equalsIgnoreCase("notetips")) {
                            json.optString("tips");
                        } else if (json.getString("cmdid").equalsIgnoreCase("Rich.Inc")) {
                            json.optInt("gold");
                            json.optInt("coin");
                        } else if (json.getString("cmdid").equalsIgnoreCase("givegift")) {
                        }
                        break;
                    //roomguard 续费守护成功信息
                    //loginresp 聊天服登陆信息
                    //notePopup 领取座驾成功
                    //blockuser 禁言信息
                    case 9:
                        // Length 9 holds roomguard, loginresp, notepopup and blockuser.
                        if (json.getString("cmdid").equalsIgnoreCase("roomguard")) {

                        } else if (json.getString("cmdid").equalsIgnoreCase("loginresp")) {
                        } else if (json.getString("cmdid").equalsIgnoreCase("notepopup")) {
                            String popupString = json.optString("c");
                            int gold = json.optInt("type");
                        } else if (json.getString("cmdid").equalsIgnoreCase("blockuser")) {
                            // Only result 0 posts work to the UI thread, through mContext cast to
                            // Activity.
                            if(json.optInt("result") == 0) {
                                final int action = json.optInt("action");
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                        break;
                    //flashquery 运营商信息
                    //notebcheck BC 用户离开信息
                    case 10:
                        // Length 10 holds flashquery and notebcheck, tested by two separate ifs.
                        if (json.getString("cmdid").equalsIgnoreCase("flashquery")) {
                            if(json.has("data")){
                                String isp = json.getJSONObject("data").getString("isp");
                                // An isp containing 电 sets the net location to 1. Otherwise one
                                // containing 长 sets it to 2. Any other isp leaves the setting
                                // unchanged.
                                if(isp.indexOf("电") != -1)
                                    SettingHelper.getInstance().setNetLocation(1);
                                else if(isp.indexOf("长") != -1)
                                    SettingHelper.getInstance().setNetLocation(2);

                            }
                        }

                        // notebcheck requires uid, status and roomid, and getString or getInt
                        // throw if any is missing.
                        if (json.getString("cmdid").equalsIgnoreCase("notebcheck")) {
                            String uid = json.getString("uid");
                            int status = json.getInt("status");
                            String roomId = json.getString("roomid");
                            // The room check runs only for status 2 sent about the stored
                            // logged-in user. TextUtils.equals treats two nulls as equal and one
                            // null as unequal.
                            if (status == 2 && TextUtils.equals(uid, SettingHelper.getInstance().getString(SettingHelper.KEY_USER_UID))) {
                                if (roomId != null && TextUtils.equals(roomId, LiveRoomInfo.getInstance().roomID)) {
                                }
                            }
                        }

                        break;
                    //warningroom 房间关闭或者开启
                    //Level.FwGet 首付查询返回
                    //chatmessage 弹幕
                    case 11:
                        // Length 11 holds chatmessage, warningroom, checkipsafe and Level.FwGet.
                        if (json.getString("cmdid").equalsIgnoreCase("chatmessage")) {
                            json.optInt("toid");
                        } else if (json.getString("cmdid").equalsIgnoreCase("warningroom")) {
                            // Status 0 and every other status each post their own runnable to the
                            // UI thread.
                            if (json.optInt("status") == 0) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    public void run() {

                                    }
                                });
                            }
                            else {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    public void run() {

                                    }
                                });
                            }
                        } else if (json.getString("cmdid").equalsIgnoreCase("checkipsafe")) {
                        } else if (json.getString("cmdid").equalsIgnoreCase("Level.FwGet")) {

                            // data is read before posting, so a missing data object throws here
                            // rather than on the UI thread. It is held final so the runnable can
                            // capture it.
                            final JSONObject  jsonLevelObject = json.getJSONObject("data");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    String user = jsonLevelObject.optString("user");
                                    int bp = jsonLevelObject.optInt("bp");
                                    String gif;
                                    // coin takes priority over gold: coin 50 gives "50战旗币", coin 0
                                    // with gold 20 gives "20金币", and both 0 leaves gif unassigned.
                                    if (jsonLevelObject.optInt("coin") != 0){
                                        gif = jsonLevelObject.optInt("coin") + "战旗币";
                                    } else if (jsonLevelObject.optInt("gold") != 0){
                                        gif = jsonLevelObject.optInt("gold") + "金币";
                                    }
                                }
                            });

                        }

                        break;
                    //gold.upcheck 检查更新信息
                    case 12:
                        // Length 12 holds Level.FwList, Gold.UpCheck and moveroomresp.
                        // Level.FwList is tested by its own if, outside the Gold.UpCheck chain.
                        if (json.getString("cmdid").equalsIgnoreCase("Level.FwList")) {
                            Logger.v("QupaiLiveActivity Level.FwList:" + (json.optString("roomid").equals(LiveRoomInfo.getInstance().roomID)));
                            final JSONObject data = json.getJSONObject("data");
                        }

                        if (json.getString("cmdid").equalsIgnoreCase("Gold.UpCheck")) {
                            // Gold.UpCheck requires both code and phone, or getInt and getString
                            // throw.
                            int code = json.getInt("code");
                            String phone = json.getString("phone");
                        } else if (json.getString("cmdid").equalsIgnoreCase("moveroomresp")) {
                        }

                        break;
                    case 13:
                        // notefanslevel is the only length-13 name handled, and getJSONObject
                        // requires its data object.
                        if (json.getString("cmdid").equalsIgnoreCase("notefanslevel")) {
                            json.getJSONObject("data");
                        }
                        break;
                    //blockusernotify 用户禁言信息
                    case 15:
                        if (json.getString("cmdid").equalsIgnoreCase("blockusernotify")) {
                            // optInt yields 0 when blockuid is absent, so such a message matches
                            // only if uID is also 0.
                            int uid = json.optInt("blockuid");
                            if (uid == LiveRoomInfo.getInstance().uID) {

                            }
                        }
                        break;
                    case 17:
                        // Unlike most branches, this comparison is case-sensitive.
                        if (TextUtils.equals(json.getString("cmdid"), "active_come_santa")) {
                        }
                        break;
                }
            }
        });
    }

    public static void getChatServerIsFollowMsg(){
        // Replaces any setup callback set earlier on ChatServer.
        ChatServer.getInstance().setOnSetupChatRoomCallBack(new ChatServer.OnSetupChatRoomCallBack() {
            @Override
            public void onSetupChatRoomCallBack(JSONObject json) {
                // Reads isFollow from the setup reply's data object, when the reply has one.
                JSONObject data = json.optJSONObject("data");
                // optJSONObject returns null when data is missing or is not an object, so such
                // replies are skipped.
                if (data != null) {
                    data.optBoolean("isFollow");
                }
            }
        });
    }

    /**
     * Implemented by whoever sets mOnChatServiceCaller. It gets the cmdid, or "" when that field
     * is missing, along with the full message.
     */
    public interface OnChatServiceCaller{
        void onChatCall(String cmdID, JSONObject json);
    }
    /**
     * Has the same method as OnChatServiceCaller but is a separate type, so an implementation of
     * one cannot be assigned where the other is expected.
     */
    public interface OnChatServiceCallerDelegate{
        void onChatCall(String cmdID, JSONObject json);
    }
}
