/*
 * A hot area read from JSON with its numeric code, centre string and name.
 */
package com.renvanex.sgs.map.model;

import org.json.JSONObject;

/**
 * One entry of the hot-area list; it shows as its name.
 */
public class HotAreaData {
    private final int adcode;
    private final String center;
    private final String name;

    HotAreaData(JSONObject json) {
        adcode = json.optInt("adcode");
        center = json.optString("center");
        name = json.optString("name");
    }

    public int getAdcode() {
        return adcode;
    }

    public String getCenter() {
        return center;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
