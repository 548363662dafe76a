package com.calnelor.video.scene;

import com.calnelor.video.http.HttpResultSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the comment list, which onSuccess passes straight to showComments.
 */
public class VideoLandscapeScene$10 extends HttpResultSubscriber<List> {

    public void showComments(List commentModels) {
        // A null result becomes an empty list of capacity 0, so later code never sees null.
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
