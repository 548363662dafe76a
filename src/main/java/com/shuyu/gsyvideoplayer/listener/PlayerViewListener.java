/*
 * Gives each of the eight player callbacks listed here an empty body, ignoring the url and the
 * extra objects, so a listener can extend this class and override only the events it reacts to
 * instead of implementing the whole callback interface.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * The player's callbacks with empty bodies, so a view overrides only those it needs.
 */
public class PlayerViewListener implements StandardVideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
    }
}
