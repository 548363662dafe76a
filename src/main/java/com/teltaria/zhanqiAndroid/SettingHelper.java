/*
 * Keeps the app's settings in one private SharedPreferences file named Setting, reached through a
 * lazily created shared instance. Typed getters return a fixed default when a key was never
 * written. Every preference setter writes through commit, so the value is on disk when it returns.
 * The generic setString, setInt, setLong and setBoolean also log each key and value, and most
 * clear methods remove keys by prefix. Fields such as userToken, videoPlayState and the line and
 * rate values live only in memory and reset whenever the instance is created.
 */
package com.teltaria.zhanqiAndroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.teltaria.zhanqiAndroid.app.ApplicationContextHelper;

import java.util.Date;
import java.util.Set;

import org.json.JSONArray;

public class SettingHelper {
    private static final String TAG = "SETTING";
    /**
     * Created by getInstance on first use, or replaced outright by initForJar.
     */
    private static SettingHelper instance;

    private SharedPreferences mSetting;

    public static final String KEY_USER_LOCATION = "location";
    public static final String KEY_USER_LOCNET = "locnet";
    public static final String KEY_ANDFIX = "andFix";
    public static final String KEY_USER_GENDER = "user_gender";
    public static final String KEY_WIFI_REMIND = "setting_wifi_remind";
    public static final String KEY_LAUNCH_DATA = "launch_data";
    public static final String KEY_LAUNCH_SHOW_COUNT = "launch_show_count";
    public static final String KEY_PUSH_STATE = "setting_push_state";
    public static final String KEY_DANMU_STATE = "setting_chatState";
    public static final String KEY_USER_ROOM = "user_room";
    public static final String KEY_VIDEO_GID = "setting_video_gid";
    public static final String KEY_USER_ISANCHOR = "user_isanchor";
    public static final String KEY_USER_APPLYLEVEL = "user_applylevel";
    public static final String KEY_START_SHARE_TO = "start_share_to";
    public static final String KEY_START_ORIENTATION = "start_orientation";
    public static final String KEY_MEIPAI_IS_LANDSCAPE = "is_landscape";
    public static final String KEY_HAVE_BIG_AVATAR = "is_bigavatar";
    public static final String KEY_DANMU_LOCATION = "setting_chat_location";
    public static final String KEY_DANMU_ALPHA = "setting_chat_alpha";
    public static final String KEY_DANMU_SIZE = "setting_chat_size";
    public static final String KEY_USER_NET = "netLocation";
    public static final String KEY_KLOG_WAKE_TIME = "klog_waketime";
    public static final String KEY_CHECK_VERSION = "checkVersion";
    public static final String KEY_USER_NICKNAME = "user_nickname";
    public static final String KEY_USER_SLEVEL = "user_slevel";
    public static final String KEY_USER_AVATAR = "user_avatar";
    public static final String KEY_USER_IP = "setting_ip";
    public static final String KEY_USER_LAST_CHAT = "lastchat";
    public static final String KEY_USER_LAST_GIFT = "lastgift";
    public static final String KEY_USER_PASSWORD = "user_password";
    public static final String KEY_PLAYER = "player";
    public static final String KEY_USER_SELECT_PLAYER = "isUserSelect";
    public static final String KEY_VIDEO_DEFIN = "setting_video_defin";
    public static final String KEY_VIDEO_DEFIN_INDATE = "setting_video_defin_indate";
    public static final String KEY_VIDEO_DECODE = "setting_video_decode";
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_USER_PHONE = "user_phone";
    public static final String KEY_USER_UID = "user_uid";
    public static final String KEY_WEIXIN_OPENID = "weixin_openid";
    public static final String KEY_WEIXIN_ACCESSTOKEN = "weixin_accessToken";
    public static final String KEY_QQ_OPENID = "qq_openid";
    public static final String KEY_QQ_ACCESSTOKEN = "qq_accessToken";
    public static final String KEY_QQ_EXPIRES_IN = "qq_expires_in";
    public static final String KEY_SINA_OPENID = "sina_openid";
    public static final String KEY_SINA_ACCESSTOKEN = "sina_accessToken";
    public static final String KEY_USER_QQ = "user_qq";
    public static final String KEY_USER_TOKEN = "user_token";
    public static final String KEY_SHOW_GESTURE = "show_gesture";
    public static final String LEY_MEIPAI_BEAUTY = "setting_meipai_beauty";

    /**
     * In-memory token, separate from the stored KEY_USER_TOKEN value. IsAnonymousUser reads this
     * field, not the preference, and clearUserData resets it.
     */
    public String userToken = "";

    /**
     * Memory only; it starts at 2 for each new instance.
     */
    private int videoPlayState = 2;// 播放状态

    public int getVideoPlayState() {
        return videoPlayState;
    }

    public void setVideoPlayState(int videoPlayState) {
        this.videoPlayState = videoPlayState;
    }

    /**
     * On first use this needs ApplicationContextHelper to hold an application context, which
     * LiveHelper.init sets.
     */
    public static synchronized SettingHelper getInstance() {
        if (instance == null) {
            instance = new SettingHelper(ApplicationContextHelper
                    .getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Creates the instance from the given context as it is.
     */
    public static void initForJar(Context context) {
        // Not synchronized and unconditional; any later getInstance returns this object.
        instance = new SettingHelper(context);
    }

    private SettingHelper(Context context) {
        // All keys in this class share this one file.
        this.mSetting = context
                .getSharedPreferences("Setting", context.MODE_PRIVATE);
    }

    public SharedPreferences getSetting() {
        return mSetting;
    }

    /**
     * Memory only; it defaults to true.
     */
    private boolean mCountDownIsClose = true;

    public void setCountdown(boolean click) {
        mCountDownIsClose = click;
    }

    public boolean getCountdown() {
        return mCountDownIsClose;
    }

    /**
     * Captured once when the instance is created, so getSystemTime keeps returning that day, not
     * the current one.
     */
    private Date dt = new Date();

    public int getNetLocation() {
        return mSetting.getInt(SettingHelper.KEY_USER_NET, 0);
    }

    public void setNetLocation(int num) {
        // commit writes synchronously; its boolean result is ignored here and in every setter
        // below.
        mSetting.edit().putInt(SettingHelper.KEY_USER_NET, num).commit();
    }

    public String getUserLocation() {
        return mSetting.getString(SettingHelper.KEY_USER_LOCATION, "");
    }

    public void setUserLocation(String str) {
        mSetting.edit().putString(SettingHelper.KEY_USER_LOCATION, str)
                .commit();
    }

    public String getUserLocNet() {
        return mSetting.getString(SettingHelper.KEY_USER_LOCNET, "");
    }

    public void setUserLocNet(String str) {
        mSetting.edit().putString(SettingHelper.KEY_USER_LOCNET, str)
                .commit();
    }

    public int getAndFix() {
        return mSetting.getInt(SettingHelper.KEY_ANDFIX, 0);
    }

    public void setAndFix(int num) {
        mSetting.edit().putInt(SettingHelper.KEY_ANDFIX, num).commit();
    }

    public String getUserIp() {
        // The default is the text "0", not an empty string.
        return mSetting.getString(SettingHelper.KEY_USER_IP, "0");
    }

    public void setUserIp(String str) {
        mSetting.edit().putString(SettingHelper.KEY_USER_IP, str).commit();
    }

    public int getChatAlpha() {
        // Defaults to 100 when it was never set.
        return mSetting.getInt(SettingHelper.KEY_DANMU_ALPHA, 100);
    }

    public void setChatAlpha(int num) {
        mSetting.edit().putInt(SettingHelper.KEY_DANMU_ALPHA, num).commit();
    }

    public int getChatSize() {
        return mSetting.getInt(SettingHelper.KEY_DANMU_SIZE, 1);
    }

    public void setChatSize(int num) {
        mSetting.edit().putInt(SettingHelper.KEY_DANMU_SIZE, num).commit();
    }

    public int getChatLocation() {
        return mSetting.getInt(SettingHelper.KEY_DANMU_LOCATION, 0);
    }

    public void setChatLocation(int num) {
        mSetting.edit().putInt(SettingHelper.KEY_DANMU_LOCATION, num)
                .commit();
    }

    public int getPlayer() {
        return mSetting.getInt(KEY_PLAYER, 1);
    }

    public void setPlayer(int num) {
        mSetting.edit().putInt(KEY_PLAYER, num).commit();
    }

    public boolean getUserSelect() {
        return mSetting.getBoolean(KEY_USER_SELECT_PLAYER, false);
    }

    public void setUserSelect(boolean click) {
        mSetting.edit().putBoolean(KEY_USER_SELECT_PLAYER, click)
                .commit();
    }

    public long getUserLastChat() {
        // With no stored value this falls back to getSystemTime, the day number of instance
        // creation.
        return mSetting.getLong(KEY_USER_LAST_CHAT, getSystemTime());
    }

    public void saveUserLastChat(Long lastChat) {
        mSetting.edit().putLong(KEY_USER_LAST_CHAT, lastChat).commit();
    }

    public long getUserLastGift() {
        return mSetting.getLong(KEY_USER_LAST_GIFT, getSystemTime());
    }

    public void saveUserLastGift(Long lastGift) {
        mSetting.edit().putLong(KEY_USER_LAST_GIFT, lastGift).commit();
    }

    public long getCheckVersion() {
        return mSetting.getLong(KEY_CHECK_VERSION, 0);
    }

    public void saveCheckVersion(Long version) {
        mSetting.edit().putLong(KEY_CHECK_VERSION, version).commit();
    }

    /**
     * Reads the stored preference, not the userToken field.
     */
    public String getUserToken() {
        return mSetting.getString(KEY_USER_TOKEN, "");
    }

    public String getUserAccount() {
        return mSetting.getString(KEY_USER_ACCOUNT, "");
    }

    public String getUserBindPhone() {
        return mSetting.getString(KEY_USER_PHONE, "");
    }

    public boolean getUserIsAnchor() {
        return mSetting.getBoolean(KEY_USER_ISANCHOR, false);
    }

    public int getUserApplyLevel() {
        return mSetting.getInt(KEY_USER_APPLYLEVEL, 0);
    }

    public String getLaunchData() {
        return mSetting.getString(KEY_LAUNCH_DATA, "");
    }

    public void setLaunchData(JSONArray strData) {
        // The array is stored as its JSON text; getLaunchData returns that text, or "" when it was
        // never set.
        mSetting.edit().putString(KEY_LAUNCH_DATA, strData.toString()).commit();
    }

    public int getLaunchShowCount() {
        return mSetting.getInt(KEY_LAUNCH_SHOW_COUNT, 0);
    }

    public void setLaunchShowCount(int i) {
        mSetting.edit().putInt(KEY_LAUNCH_SHOW_COUNT, i).commit();
    }

    public void setString(String key, String value) {
        mSetting.edit().putString(key, value).commit();
        Log.d(TAG, String.format("set string: %s=%s", key, value));
    }

    public String getString(String key) {
        return mSetting.getString(key, "");
    }

    public void setInt(String key, int value) {
        mSetting.edit().putInt(key, value).commit();
        Log.d(TAG, String.format("set int: %s=%d", key, value));
    }

    public int getInt(String key) {
        return mSetting.getInt(key, 0);
    }

    public void setLong(String key, long value) {
        mSetting.edit().putLong(key, value).commit();
        // %d accepts long, so the full value is logged.
        Log.d(TAG, String.format("set long: %s=%d", key, value));
    }

    public long getLong(String key) {
        return mSetting.getLong(key, 0);
    }

    public void setBoolean(String key, Boolean data) {
        mSetting.edit().putBoolean(key, data).commit();
        Log.d(TAG, String.format("set string: %s=%s", key, data));
    }

    /**
     * Reads a key stored by setBoolean; false when it was never set.
     */
    public boolean getBoolean(String key) {
        return mSetting.getBoolean(key, false);
    }

    public int getGid() {
        return mSetting.getInt(SettingHelper.KEY_VIDEO_GID, 0);
    }

    public void setGid(int num) {
        mSetting.edit().putInt(SettingHelper.KEY_VIDEO_GID, num).commit();
    }

    public int getShareTo() {
        return mSetting.getInt(SettingHelper.KEY_START_SHARE_TO, 0);
    }

    public void setShareTo(int num) {
        mSetting.edit().putInt(SettingHelper.KEY_START_SHARE_TO, num)
                .commit();
    }

    public int getOrientation() {
        // Defaults to 1 when it was never set.
        return mSetting.getInt(SettingHelper.KEY_START_ORIENTATION, 1);
    }

    public void setOrientation(int num) {
        mSetting.edit()
                .putInt(SettingHelper.KEY_START_ORIENTATION, num).commit();
    }

    public void setShowGesture(boolean bln) {
        mSetting.edit().putBoolean(KEY_SHOW_GESTURE, bln).commit();
    }

    public boolean getShowGesture() {
        // Unlike most flags here, this one defaults to true.
        return mSetting.getBoolean(KEY_SHOW_GESTURE, true);
    }

    public void setIslandscape(boolean bln) {
        mSetting.edit().putBoolean(SettingHelper.KEY_MEIPAI_IS_LANDSCAPE, bln).commit();
    }

    public boolean getIslandscape() {
        return mSetting.getBoolean(SettingHelper.KEY_MEIPAI_IS_LANDSCAPE, false);
    }

    public void setIsBigavatar(boolean bln) {
        mSetting.edit().putBoolean(SettingHelper.KEY_HAVE_BIG_AVATAR, bln).commit();
    }

    public boolean getIsBigavatar() {
        return mSetting.getBoolean(SettingHelper.KEY_HAVE_BIG_AVATAR, false);
    }

    public long getSystemTime() {
        // Whole days since the epoch: 24 × 3600 × 1000 is 86,400,000 ms, so 1,700,000,000,000 ms
        // gives 19675.
        return dt.getTime() / (24 * 3600 * 1000);
    }

    public boolean IsAnonymousUser() {
        // A null token or one of 8 characters or fewer counts as anonymous: "" gives true, a
        // 9-character token gives false.
        return this.userToken == null || this.userToken.length() <= 8;
    }

    public boolean hasStringData(String key) {
        // The key must exist and its stored string must be non-empty.
        if (!mSetting.contains(key)) {
            return false;
        }
        return !TextUtils.isEmpty(this.getString(key));
    }

    public boolean hasIntData(String key) {
        // Only presence is checked; the stored type and value are not.
        if (!mSetting.contains(key)) {
            return false;
        }
        return true;
    }

    public boolean checkIntValue(@NonNull String key, int value) {
        // A missing key reads as 0, so checkIntValue(key, 0) is true for an absent key, unlike
        // checkStringValue, which requires the key to exist.
        return this.getInt(key) == value;
    }

    public boolean checkStringValue(@NonNull String key, @NonNull String value) {
        if (!mSetting.contains(key)) {
            return false;
        }
        return value.equals(this.getString(key));
    }

    public boolean isEmpty() {
        // True only when the file holds no keys at all.
        return mSetting.getAll().isEmpty();
    }
    /**
     * Read back by getMeipaiBeatuy, which defaults to false.
     */
    public void setMeipaiBeauty(boolean bln) {
        mSetting.edit().putBoolean(LEY_MEIPAI_BEAUTY, bln).commit();
    }

    /**
     * remove the video definition data in preference
     */
    public void clearSetting() {
        Log.d(TAG, "clear setting");
        // Only the two definition keys are removed; everything else stays.
        SharedPreferences.Editor editor = mSetting.edit();
        editor.remove(SettingHelper.KEY_VIDEO_DEFIN);
        editor.remove(SettingHelper.KEY_VIDEO_DEFIN_INDATE);
        editor.commit();

    }

    /**
     * remove user related data in preference
     */
    public void clearUserData() {
        Log.d(TAG, "clear user data");
        // Removes every key starting with "user" except user_account, such as user_token and
        // user_password. Keys like location or lastchat stay.
        clearGroupData("user");
        userToken = "";
    }

    /**
     * remove qq login related data in preference
     */
    public void clearQQLoginData() {
        Log.d(TAG, "clear qq data");
        // Removes qq_openid, qq_accessToken and qq_expires_in. user_qq does not start with "qq"
        // and stays.
        clearGroupData("qq");
    }

    /**
     * remove weixin login related data in preference
     */
    public void clearWeixinLoginData() {
        Log.d(TAG, "clear weixin data");
        clearGroupData("weixin");
    }

    /**
     * remove sina login related data in preference
     */
    public void clearSinaLoginData() {
        Log.d(TAG, "clear snia data");
        clearGroupData("sina");
    }


    private void clearGroupData(String groupName) {
        SharedPreferences.Editor editor = mSetting.edit();
        // Removals are queued in the editor and applied together by the single commit after the
        // loop, so the key set is not changed while it is read.
        Set<String> ketSet = mSetting.getAll().keySet();

        for (String value : ketSet) {
            // The account exclusion only matters for the "user" group; other prefixes never match
            // it.
            if (value.startsWith(groupName) && !value.equals(KEY_USER_ACCOUNT)) {
                editor.remove(value);
                Log.d(TAG, "remove data: " + value);
            }

        }
        editor.commit();
    }

    public boolean getMeipaiBeatuy() {
        return mSetting.getBoolean(LEY_MEIPAI_BEAUTY, false);
    }

    /**
     * Memory only. The line defaults to 0 and its definition to 1 for each new instance.
     */
    private int mLineConst = 0;//当前选择的线路

    private int mLineDefinConst = 1; //当前选择的线路清晰度

    /**
     * Memory only; it defaults to 0.
     */
    private int mHaveSea = 0; //是否有黄金试看线

    public void setLineConst(int lineConst) {
        mLineConst = lineConst;
    }

    public int getLineConst() {
        return mLineConst;
    }

    public void setHaveSea(int haveSea) {
        mHaveSea = haveSea;
    }

    public int getHaveSea() {
        return mHaveSea;
    }

    public void setLineDefinConst(int l) {
        mLineDefinConst = l;
    }

    public int getLineDefinConst() {
        return mLineDefinConst;
    }

    /**
     * 当前清晰度
     */
    private int mRateConst = 0;

    public void setRateConst(int r) {
        mRateConst = r;
    }

    public int getRateConst() {
        return mRateConst;
    }

    /**
     * Memory only; it defaults to 1.
     */
    private int istrust = 1;

    public void setUserIsTrust(int istrust) {
        this.istrust = istrust;
    }

    public int getUserIsTrust() {
        return istrust;
    }

    /**
     * 返回true 为 有效
     *
     */
    public boolean isDefinitionValidity() {
        // Compares minutes since the epoch with the stored minute limit. With a stored 100, minute
        // 100 is valid and 101 is not.
        long currentMinites = System.currentTimeMillis() / 1000 / 60;
        // A missing key reads as 0, so an unset limit always counts as expired.
        int defin_indate = getInt(KEY_VIDEO_DEFIN_INDATE);
        if (currentMinites > defin_indate)
            return false;
        return true;
    }
}
