package com.calnelor.video.scene;

import com.calnelor.video.base.BaseScene;

public class VideoMainScene extends BaseScene {

    /**
     * Protected, so only this package and subclasses can create it; both BaseScene arguments are
     * null.
     */
    protected VideoMainScene() {
        super(null, null);
    }
}
