/*
 * Built from the area_sort_data object that SgsMapData reads for type 2. It holds whether the area
 * is active, its code, zoom, centre and name. It also holds the ranked users in JSON order.
 */
package com.renvanex.sgs.map.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ranking of an area: where to centre the map and the ranked users.
 */
public class AreaSortData {
    private final boolean active_area;
    private final int adcode;
    private final float zoom;
    private final double latitude;
    private final double longitude;
    private final String name;
    /**
     * Never null; an absent user array leaves it empty, unlike ActivityData's outline, which stays
     * null.
     */
    private final List<AreaSortDataUser> mAreaSortDataUser = new ArrayList<>();

    AreaSortData(JSONObject json) {
        active_area = json.optBoolean("active_area");
        adcode = json.optInt("adcode");
        // zoom falls back to 0, but latitude and longitude have no fallback, so missing ones read
        // as NaN.
        zoom = (float) json.optDouble("zoom", 0);
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        name = json.optString("name");
        JSONArray users = json.optJSONArray("area_sort_data_user");
        for (int i = 0; users != null && i < users.length(); i++) {
            // Users keep their JSON order; each user's own index field is read separately from
            // this position.
            mAreaSortDataUser.add(new AreaSortDataUser(users.optJSONObject(i)));
        }
    }

    public boolean isActive_area() {
        return active_area;
    }

    public int getAdcode() {
        return adcode;
    }

    public float getZoom() {
        return zoom;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<AreaSortDataUser> getmAreaSortDataUser() {
        return mAreaSortDataUser;
    }
}
