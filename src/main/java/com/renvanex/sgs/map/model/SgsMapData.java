/*
 * Holds the map state the game sends, filled by separate calls to setData. Type 1 replaces the
 * user, activity and hot-area fields and the zoom range; type 2 replaces only the area ranking.
 * Each call leaves the other group untouched, so the two kinds can arrive in either order and
 * repeat. Nested objects are built by this package's model classes, and absent objects become
 * null.
 */
package com.renvanex.sgs.map.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The map data the game feeds: type 1 is the user, activity and hot areas; type 2 the ranking.
 * Each JSON key is its getter's name in snake case, without the get/is and m/m_ prefixes.
 */
public class SgsMapData {
    private UserData m_userData;
    private UserData m_activityUserData;
    private ActivityData m_activityData;
    private List<HotAreaData> m_hotAreaList;
    private boolean has_active;
    private int prize_status;
    private int my_rank;
    private float map_min_zoom;
    private float map_max_zoom;
    private AreaSortData mAreaSortData;

    public void setData(int type, JSONObject json) {
        // Any type other than 1 or 2 changes nothing.
        if (type == 1) {
            // UserData.from turns a missing object into null.
            m_userData = UserData.from(json.optJSONObject("user_data"));
            m_activityUserData = UserData.from(json.optJSONObject("activity_user_data"));
            JSONObject activity = json.optJSONObject("activity_data");
            // A type 1 payload without activity_data clears any earlier activity to null.
            m_activityData = activity == null ? null : new ActivityData(activity);
            JSONArray hot = json.optJSONArray("hot_area_list");
            // Null when the key is absent, otherwise a fresh list that replaces the previous one.
            m_hotAreaList = hot == null ? null : new ArrayList<HotAreaData>();
            for (int i = 0; hot != null && i < hot.length(); i++) {
                m_hotAreaList.add(new HotAreaData(hot.optJSONObject(i)));
            }
            // Missing flags and numbers fall back to false or 0; the zoom range uses an explicit 0
            // so a missing value does not become NaN.
            has_active = json.optBoolean("has_active");
            prize_status = json.optInt("prize_status");
            my_rank = json.optInt("my_rank");
            map_min_zoom = (float) json.optDouble("map_min_zoom", 0);
            map_max_zoom = (float) json.optDouble("map_max_zoom", 0);
        } else if (type == 2) {
            JSONObject sort = json.optJSONObject("area_sort_data");
            // A type 2 payload without area_sort_data clears any earlier ranking to null.
            mAreaSortData = sort == null ? null : new AreaSortData(sort);
        }
    }

    public UserData getM_userData() {
        return m_userData;
    }

    public UserData getM_activityUserData() {
        return m_activityUserData;
    }

    public ActivityData getM_activityData() {
        return m_activityData;
    }

    public List<HotAreaData> getM_hotAreaList() {
        return m_hotAreaList;
    }

    public boolean isHas_active() {
        return has_active;
    }

    public int getPrize_status() {
        return prize_status;
    }

    public int getMy_rank() {
        return my_rank;
    }

    public float getMap_min_zoom() {
        return map_min_zoom;
    }

    public float getMap_max_zoom() {
        return map_max_zoom;
    }

    public AreaSortData getmAreaSortData() {
        return mAreaSortData;
    }
}
