package com.renvanex.sgs;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Alipay payment helper; it only keeps the game activity for the payments to come.
 */
public class AlipayHelper {
    public static Cocos2dxActivity sActivity;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }
}
