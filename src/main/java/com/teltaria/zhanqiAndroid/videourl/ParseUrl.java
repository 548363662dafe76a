package com.teltaria.zhanqiAndroid.videourl;

import com.teltaria.zhanqiAndroid.UrlCallBack;

/**
 * Hands the stream URL that the room's line table gives on to the player.
 */
public class ParseUrl {
    private UrlCallBack mUrlCallBack;

    public void setUrlCallBack(UrlCallBack callBack) {
        mUrlCallBack = callBack;
    }

    public void setVideoURI(String url, int lineType, int subIndex, String ak2) {
        if (mUrlCallBack != null) {
            mUrlCallBack.onSuccess(url);
        }
    }
}
