package com.calnelor.video.scene;

import com.calnelor.video.widgets.dialog.InputDialog;

public class VideoLandscapeScene$7 implements InputDialog.OnSendClickListener {
    public VideoLandscapeScene scene;

    @Override
    public void onSendClick(String msg) {
        // Throws NullPointerException if scene is unset.
        scene.getClass();
    }
}
