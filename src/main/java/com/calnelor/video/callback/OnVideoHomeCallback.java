/*
 * A single callback a host implements to receive a back request.
 */
package com.calnelor.video.callback;

public interface OnVideoHomeCallback {
    void onBack();
}
