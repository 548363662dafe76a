package com.renvanex.sgs;

import com.obvivex.analyticssdk.AnalyticsEvent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The company's account helper: holds the game activity, and the signed-in user's info (null
 * until a user signs in) that the analytics events carry.
 */
public class BfsdkHelper {
    public static Cocos2dxActivity sActivity;
    public static AnalyticsEvent.LoginInfo info;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }
}
