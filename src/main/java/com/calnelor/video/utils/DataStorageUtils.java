/*
 * Saves the module's login state to the video_storage preferences through a single instance
 * created when the class is first used. That constructor reads BaseAppUtils.appContext, so
 * appContext must be set before any save method is called, or class initialisation fails. Each
 * save commits in the background through apply.
 */
package com.calnelor.video.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnelor.video.model.UserInfoEntity;
import com.google.gson.Gson;

/** The module's stored login: user id, token and user info, in the app's preferences. */
public class DataStorageUtils {
    public static final DataStorageUtils storage = new DataStorageUtils();

    public final SharedPreferences preferences;

    private DataStorageUtils() {
        preferences = BaseAppUtils.appContext.getSharedPreferences("video_storage", Context.MODE_PRIVATE);
    }

    public static void saveUserId(long userId) {
        storage.preferences.edit().putLong("video_user_id", userId).apply();
    }

    public static void saveToken(String token) {
        storage.preferences.edit().putString("video_user_token", token).apply();
    }

    /** null removes the stored info. */
    public static void saveUserInfo(UserInfoEntity userInfo) {
        // Putting a null string removes the video_user_info key.
        storage.preferences.edit().putString("video_user_info", userInfo == null ? null : new Gson().toJson(userInfo)).apply();
    }
}
