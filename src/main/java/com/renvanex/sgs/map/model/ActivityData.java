/*
 * Reads one map activity from a JSON object at construction and exposes it read-only: names,
 * region code, two zoom levels and the outline as a list of coordinates. Missing strings become
 * empty and missing zooms become 0.
 */
package com.renvanex.sgs.map.model;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current map activity: its names, area outline and zoom levels.
 */
public class ActivityData {
    private final String name;
    private final String title;
    private final String adcode;
    private final float zoom;
    private final float ani_min_zoom;
    private final List<LatLng> mCroodList;

    ActivityData(JSONObject json) {
        name = json.optString("name");
        title = json.optString("title");
        adcode = json.optString("adcode");
        // The explicit fallback makes a missing zoom read as 0; optDouble without one would give
        // NaN.
        zoom = (float) json.optDouble("zoom", 0);
        ani_min_zoom = (float) json.optDouble("ani_min_zoom", 0);
        JSONArray crood = json.optJSONArray("crood_list");
        // Stays null when crood_list is absent, so callers can tell a missing outline (null) from
        // an empty one.
        mCroodList = crood == null ? null : new ArrayList<LatLng>();
        // Testing crood in the loop condition lets one loop cover both the null and the filled
        // case.
        for (int i = 0; crood != null && i < crood.length(); i++) {
            JSONObject point = crood.optJSONObject(i);
            // No fallback here, so a point without latitude or longitude gets NaN for that
            // coordinate.
            mCroodList.add(new LatLng(point.optDouble("latitude"), point.optDouble("longitude")));
        }
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAdcode() {
        return adcode;
    }

    public float getZoom() {
        return zoom;
    }

    public float getAni_min_zoom() {
        return ani_min_zoom;
    }

    public List<LatLng> getmCroodList() {
        return mCroodList;
    }
}
