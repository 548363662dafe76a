package com.calnelor.video.scene;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.model.req.ReqBarrage;
import com.calnelor.video.utils.ToastUtils;

public class VideoLandscapeScene$7$1 extends HttpResultSubscriber<Void> {
    public ReqBarrage request;
    public VideoLandscapeScene$7 listener;

    @Override
    public void onSuccess(Void aVoid, long responseCode) {
        // A barrage is copied locally only after the request succeeds. On failure nothing is kept
        // and only a toast appears.
        saveBarrage();
    }

    @Override
    public void onFailure(int code, Throwable e) {
        ToastUtils.show(e.getMessage());
    }

    /**
     * Builds a BarrageModel from the sent request. Note that progress maps to showTime.
     */
    public void saveBarrage() {
        BarrageModel barrageModel = new BarrageModel();
        // This local copy shadows the field.
        ReqBarrage request = this.request;
        barrageModel.color = request.color;
        barrageModel.fontsize = request.fontsize;
        barrageModel.msg = request.msg;
        barrageModel.showTime = request.progress;
        barrageModel.type = request.type;
        barrageModel.videoId = request.videoId;
        // Throws NullPointerException if listener or its scene is unset.
        listener.scene.getClass();
    }
}
