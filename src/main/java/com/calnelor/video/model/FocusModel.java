/*
 * A row of the followed list; focus drives FocusAdapter's button label and selected state.
 */
package com.calnelor.video.model;

/** A followed user. */
public class FocusModel {
    public long userId;
    public String nick;
    public String avatar;
    public boolean focus;
}
