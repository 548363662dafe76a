package com.shuyu.gsyvideoplayer.utils;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the danmaku file, a JSON array of items {"c": "seconds,color,type,size", "m": text}: one
 * line is shown at its time (in seconds from the start of the video), in its colour (an ARGB or RGB
 * number), type (1 scrolling, 5 fixed at the top) and text size. Items that don't read are skipped;
 * no data gives no items.
 */
public class SgsDanmukuParser extends BaseDanmakuParser {
    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        if (mDataSource == null || !(mDataSource.data() instanceof JSONArray)) {
            return danmakus;
        }
        JSONArray array = (JSONArray) mDataSource.data();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String[] values = item == null ? new String[0] : item.optString("c").split(",");
            if (values.length < 4) {
                continue;
            }
            try {
                BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(values[2].trim()));
                danmaku.setTime((long) (Float.parseFloat(values[0]) * 1000));
                long color = Long.parseLong(values[1].trim());
                danmaku.textColor = (int) (color <= 0xFFFFFF ? color | 0xFF000000L : color);
                danmaku.textSize = Float.parseFloat(values[3]);
                danmaku.text = item.optString("m");
                danmakus.addItem(danmaku);
            } catch (NumberFormatException e) {
                // an item that doesn't read is left out
            }
        }
        return danmakus;
    }
}
