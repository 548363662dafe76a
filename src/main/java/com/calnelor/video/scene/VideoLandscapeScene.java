/*
 * Holds the nested listener, callback and HTTP result subscriber classes for a landscape
 * BaseScene. Each subscriber keeps its context in public fields (listener, scene, request) that a
 * caller must assign before the request completes, because the success path dereferences them.
 * Every subscriber except the comment-list one shows the throwable's message as a toast on
 * failure. On a successful barrage post, the fields of the ReqBarrage that was sent are copied
 * into a BarrageModel. A null comment list becomes an empty list.
 */
package com.calnelor.video.scene;

import android.view.View;

import com.calnelor.video.base.BaseScene;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.model.req.ReqBarrage;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.widgets.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 横屏播放场景.
 */
public class VideoLandscapeScene extends BaseScene {

    protected VideoLandscapeScene() {
        super(null, null);
    }

    public static class FollowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    /**
     * A successful follow request goes through reportSuccess, which dereferences listener, so
     * listener must be set first.
     */
    public static class FollowSubscriber extends HttpResultSubscriber<Void> {
        public FollowClickListener listener;

        public void reportSuccess() {
            listener.getClass();
            throw null;
        }

        @Override
        public void onSuccess(Void aVoid, long responseCode) {
            reportSuccess();
        }

        @Override
        public void onFailure(int code, Throwable e) {
            ToastUtils.show(e.getMessage());
        }
    }

    public static class AvatarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    public static class SendBarrageClickListener implements View.OnClickListener {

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

    public static class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    public static class BarrageToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    /**
     * Receives the text entered in InputDialog. The scene field must be assigned before the dialog
     * can send, since onSendClick dereferences it.
     */
    public static class BarrageSendListener implements InputDialog.OnSendClickListener {
        public VideoLandscapeScene scene;

        @Override
        public void onSendClick(String msg) {
            scene.getClass();
        }
    }

    /**
     * Both request and listener must be assigned before success arrives: saveBarrage reads every
     * field from request and then follows listener.scene, so a missing link fails with a
     * NullPointerException.
     */
    public static class PostBarrageSubscriber extends HttpResultSubscriber<Void> {
        public ReqBarrage request;
        public BarrageSendListener listener;

        @Override
        public void onSuccess(Void aVoid, long responseCode) {
            saveBarrage();
        }

        @Override
        public void onFailure(int code, Throwable e) {
            ToastUtils.show(e.getMessage());
        }

        /**
         * Builds the model from the request that was posted rather than from the server reply,
         * which is Void. Five fields keep their names; only request.progress is renamed, becoming
         * showTime.
         */
        public void saveBarrage() {
            BarrageModel barrageModel = new BarrageModel();
            barrageModel.color = request.color;
            barrageModel.fontsize = request.fontsize;
            barrageModel.msg = request.msg;
            barrageModel.showTime = request.progress;
            barrageModel.type = request.type;
            barrageModel.videoId = request.videoId;
            listener.scene.getClass();
        }
    }

    public static class LikeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    /**
     * A successful like leads to refreshScene, which needs scene to be assigned.
     */
    public static class LikeSubscriber extends HttpResultSubscriber<Void> {
        public VideoLandscapeScene scene;

        @Override
        public void onSuccess(Void aVoid, long responseCode) {
            refreshScene();
        }

        @Override
        public void onFailure(int code, Throwable e) {
            ToastUtils.show(e.getMessage());
        }

        public void refreshScene(){
            scene.getClass();
        }
    }

    /**
     * Uses a raw List, so the element type of the comment payload is not checked at compile time.
     */
    public static class CommentListSubscriber extends HttpResultSubscriber<List> {

        public void showComments(List commentModels) {
            // A null payload is replaced by an empty list, so later code gets a list with zero
            // items instead of null.
            if (commentModels == null) {
                commentModels = new ArrayList<>(0);
            }
            throw null;
        }

        @Override
        public void onSuccess(List commentModels, long responseCode) {
            showComments(commentModels);
        }

        @Override
        public void onFailure(int code, Throwable e) {
            throw null;
        }
    }
}
