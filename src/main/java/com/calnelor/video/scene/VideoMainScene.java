/*
 * Holds the nested listener, callback and HTTP result subscriber classes for a BaseScene. The
 * follow and like subscribers show the throwable's message as a toast on failure. On success, each
 * passes control to a helper that dereferences a public field (listener or scene), so that field
 * must be assigned before the request completes.
 */
package com.calnelor.video.scene;

import android.view.View;

import com.calnelor.video.base.BaseScene;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.widgets.dialog.CommentDialog;

public class VideoMainScene extends BaseScene {

    protected VideoMainScene() {
        super(null, null);
    }

    public static class CommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    public static class ReportClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    public static class FollowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    /**
     * Success runs reportSuccess, which reads listener. The listener field therefore has to be set
     * when the subscriber is created or before the follow request returns.
     */
    public static class FollowSubscriber extends HttpResultSubscriber<Void> {
        public FollowClickListener listener;

        @Override
        public void onSuccess(Void aVoid, long responseCode) {
            reportSuccess();
        }

        @Override
        public void onFailure(int code, Throwable e) {
            ToastUtils.show(e.getMessage());
        }

        public void reportSuccess(){
            listener.getClass();
            throw null;
        }
    }

    public static class AvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    public static class LandscapeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    /**
     * CommentDialog reports a total comment count through this callback. The callback needs scene
     * assigned, or the first onCallback fails with a NullPointerException.
     */
    public static class CommentCountCallback implements CommentDialog.onCommentCallback {
        public VideoMainScene scene;

        @Override
        public void onCallback(int total) {
            scene.getClass();
        }
    }

    public static class LikeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    /**
     * Follows the same pattern as the follow subscriber: failure only shows a toast, and success
     * goes through refreshScene, which dereferences scene.
     */
    public static class LikeSubscriber extends HttpResultSubscriber<Void> {
        public VideoMainScene scene;

        @Override
        public void onSuccess(Void aVoid, long responseCode) {
            refreshScene();
        }

        @Override
        public void onFailure(int code, Throwable e) {
            ToastUtils.show(e.getMessage());
        }

        public void refreshScene() {
            scene.getClass();
        }
    }
}
