/*
 * An event carrying a user id and whether that user is now followed.
 */
package com.calnelor.video.event;

public class FocusChangeEvent {
    public long userId;
    public boolean focused;

    public FocusChangeEvent(long userId, boolean focused) {
        this.userId = userId;
        this.focused = focused;
    }
}
