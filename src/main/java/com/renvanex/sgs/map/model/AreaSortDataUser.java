/*
 * One ranked user read from JSON: position, rank index, nickname, region code and a flag for the
 * current player. Every field is fixed at construction except selected, which starts false and is
 * changed by callers.
 */
package com.renvanex.sgs.map.model;

import org.json.JSONObject;

/**
 * One ranked user of an area; selected marks the one whose marker is highlighted.
 */
public class AreaSortDataUser {
    private final double latitude;
    private final double longitude;
    private final boolean me;
    private final int index;
    private final String nickname;
    private final String adcode;
    /**
     * The only mutable field; it is not read from the JSON.
     */
    private boolean selected;

    AreaSortDataUser(JSONObject json) {
        // No fallback, so missing coordinates read as NaN.
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        me = json.optBoolean("me");
        // Taken as sent; a missing index reads as 0.
        index = json.optInt("index");
        nickname = json.optString("nickname");
        adcode = json.optString("adcode");
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isMe() {
        return me;
    }

    public int getIndex() {
        return index;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAdcode() {
        return adcode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
