package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game screen: the engine's activity, started with the extras of the screen before it.
 */
public class AppActivity extends Cocos2dxActivity {
}
