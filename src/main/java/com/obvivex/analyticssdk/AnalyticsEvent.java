/*
 * Holds the payloads for launch, login and registration and turns logout and registration into
 * text events. The text is recorded by BaseSdk, with User's toString as the payload.
 */
package com.obvivex.analyticssdk;

import android.content.Context;

/**
 * The game's analytics events, recorded through BaseSdk.
 */
public class AnalyticsEvent {
    public static class User {
        public String userType;
        public String userId;
        public String userName;

        @Override
        public String toString() {
            // Unset fields appear as the text null, for example userType=null userId=42
            // userName=null.
            return "userType=" + userType + " userId=" + userId + " userName=" + userName;
        }
    }

    public static class LaunchInfo {
    }

    public static class LoginInfo {
        /**
         * final, so callers fill in the one User instead of replacing it.
         */
        public final User user = new User();
    }

    public static class RegisterInfo {
        public final User user = new User();
    }

    public static void logout(Context context, LoginInfo info) {
        // Only info.user reaches the event text.
        BaseSdk.record("logout " + info.user);
    }

    public static void onRegister(Context context, RegisterInfo info) {
        BaseSdk.record("register " + info.user);
    }
}
