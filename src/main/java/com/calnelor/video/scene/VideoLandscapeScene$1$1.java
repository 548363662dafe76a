package com.calnelor.video.scene;

import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.utils.ToastUtils;

public class VideoLandscapeScene$1$1 extends HttpResultSubscriber<Void> {
    public VideoLandscapeScene$1 listener;

    public void reportSuccess() {
        // getClass() is used only to throw NullPointerException if listener is unset.
        listener.getClass();
        throw null;
    }

    @Override
    public void onSuccess(Void regPhoneBeanBaseResponse, long responseCode) {
        // Runs only on success; a failure just shows a toast.
        reportSuccess();
    }

    @Override
    public void onFailure(int code, Throwable e) {
        // Shows only the throwable's message, not the result code.
        ToastUtils.show(e.getMessage());
    }
}
