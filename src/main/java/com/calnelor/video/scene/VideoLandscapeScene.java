package com.calnelor.video.scene;

import com.calnelor.video.base.BaseScene;

/**
 * 横屏播放场景.
 */
public class VideoLandscapeScene extends BaseScene {

    /**
     * Protected, so only this package and subclasses can create it; both BaseScene arguments are
     * null.
     */
    protected VideoLandscapeScene() {
        super(null, null);
    }
}
