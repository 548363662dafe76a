package com.calnelor.video.scene;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.utils.ToastUtils;

public class VideoMainScene$8 extends HttpResultSubscriber<Void> {
    public VideoMainScene scene;

    @Override
    public void onSuccess(Void aVoid, long responseCode) {
        // The scene is refreshed only on success, so failures leave it unchanged.
        refreshScene();
    }

    @Override
    public void onFailure(int code, Throwable e) {
        ToastUtils.show(e.getMessage());
    }

    public void refreshScene() {
        // Throws NullPointerException if scene is unset.
        scene.getClass();
    }
}
