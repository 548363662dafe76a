package com.calnelor.video.scene;

import android.view.View;

public class VideoLandscapeScene$4 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        throw null;
    }
}
