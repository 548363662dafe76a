package com.renvanex.sgs;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Push messages helper; it only keeps the game activity that the pushed notifications open.
 */
public class PushReceiver {
    public static Cocos2dxActivity sActivity;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
    }
}
