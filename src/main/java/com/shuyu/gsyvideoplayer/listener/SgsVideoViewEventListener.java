package com.shuyu.gsyvideoplayer.listener;

/**
 * What a player view reports to its helper: player events, and chat and overlay results, each
 * with the view's tag.
 */
public interface SgsVideoViewEventListener {
    void onVideoEvent(int videoTag, int videoEvent, int videoEventExtra);

    void onChatCall(int videoTag, String cmdId, String message);
}
