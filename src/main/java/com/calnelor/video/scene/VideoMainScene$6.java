package com.calnelor.video.scene;

import com.calnelor.video.widgets.dialog.CommentDialog;

public class VideoMainScene$6 implements CommentDialog.onCommentCallback {
    public VideoMainScene scene;

    @Override
    public void onCallback(int position) {
        // Throws NullPointerException if scene is unset.
        scene.getClass();
    }
}
