/*
 * A user's position and place names read from a JSON object. from is the entry point SgsMapData
 * uses and accepts null; the constructor needs a non-null object.
 */
package com.renvanex.sgs.map.model;

import org.json.JSONObject;

/**
 * A user's place on the map, read from the game's JSON (null when the key is missing).
 */
public class UserData {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String adcode;
    private final String nickname;

    UserData(JSONObject json) {
        // No fallback, so missing coordinates read as NaN; missing strings below read as empty.
        latitude = json.optDouble("latitude");
        longitude = json.optDouble("longitude");
        city = json.optString("city");
        district = json.optString("district");
        adcode = json.optString("adcode");
        nickname = json.optString("nickname");
    }

    static UserData from(JSONObject json) {
        // Null in, null out; a type 1 payload without activity_user_data leaves that field null.
        return json == null ? null : new UserData(json);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getNickname() {
        return nickname;
    }
}
