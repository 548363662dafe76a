package com.obvivex.comlib.social;

import android.app.Activity;

import com.obvivex.comlib.CommUtils;

import org.json.JSONObject;

/**
 * Base of the social platform SDK wrappers: init keeps the activity and sets the SDK up; every
 * result goes to the game through callBackResult.
 */
public abstract class SocialSdk {
    public int platform;
    public int classID;
    public Activity mContext;

    public void init(Activity context) {
        mContext = context;
        initSdk();
    }

    protected abstract void initSdk();

    public abstract boolean isLogined();

    public abstract void doLoginIn();

    public abstract void doLoginOut();

    public abstract void checkSSOLogin();

    public void callBackResult(JSONObject json) {
        CommUtils.onExcuteResult(json.toString());
    }
}
