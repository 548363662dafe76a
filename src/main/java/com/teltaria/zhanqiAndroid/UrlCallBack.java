package com.teltaria.zhanqiAndroid;

/**
 * Receives the play URL of a live room.
 */
public interface UrlCallBack {
    void onSuccess(String url);
}
