/*
 * The game activity, built on the engine's Cocos2dxActivity. onCreate publishes the activity as
 * the shared context, builds the video view helper on the engine's frame layout, and sets up the
 * SDK bridge and the sharing class. Each later lifecycle callback calls super and then passes the
 * event on to those helpers. The pause, resume and destroy forwards use the video helper that
 * onCreate creates.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.obvivex.comlib.CommUtils;
import com.renvanex.sgs.Qh360SdkHelper;
import com.renvanex.sgs.SdkHelper;
import com.renvanex.sgs.WeiXinShare;
import com.renvanex.sgs.tencent.TenCentUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.SgsVideoViewHelper;

/**
 * The game screen: the engine's activity, started with the extras of the screen before it. It sets
 * the SDK bridge up and forwards its lifecycle to the helpers.
 */
public class AppActivity extends Cocos2dxActivity {
    private SgsVideoViewHelper mVideoViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommUtils.sContext = this;
        // Player views made by the helper go into mFrameLayout, the layout inherited from
        // Cocos2dxActivity. The helper is created after super.onCreate has run.
        mVideoViewHelper = new SgsVideoViewHelper(this, mFrameLayout);
        SdkHelper.init(this);
        WeiXinShare.setContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.onPause(this);
        mVideoViewHelper.onPause();
        TenCentUtils.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.onResume();
        mVideoViewHelper.onResume();
        TenCentUtils.getInstance().onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TenCentUtils.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, this one releases the helpers before super.onDestroy, so
        // they are torn down while the activity is still whole.
        SdkHelper.onDestroy();
        mVideoViewHelper.onDestroy();
        TenCentUtils.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the SDK bridge stores state here. onCreate hands savedInstanceState to super alone
        // and restores nothing itself.
        SdkHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TenCentUtils.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TenCentUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to this one SDK helper only. The other helpers are not told.
        Qh360SdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
