/*
 * Lets a scene tell its host about landscape changes and ask it to open the personal page.
 */
package com.calnelor.video.scene;

public interface OnSceneCallback {
    void setIsLandScape(boolean isLandScape);

    void openPersonalPage();
}
