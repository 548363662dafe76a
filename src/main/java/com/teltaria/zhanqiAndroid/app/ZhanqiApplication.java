package com.teltaria.zhanqiAndroid.app;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teltaria.zhanqiAndroid.URLFactory;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The live room's shared data: the stream line table (row = line type, column = sub-index; "{0}"
 * stands for the stream name) and the key for stream URLs. The table starts empty; getCdnLines
 * loads it as the live part starts, and again when a line is missing.
 */
public class ZhanqiApplication {
    public static String[][] mDictObject = new String[32][4];
    public static String AK2 = "";
    public static Context mContext;

    public static void getCdnLines() {
        getCdnLines(null);
    }

    /**
     * Loads the line table from the API in the background: its data maps each line type to its
     * row of templates. A failed request leaves the table as it was. Either way, then (if given)
     * runs once the request is over.
     */
    public static void getCdnLines(final Runnable then) {
        new AsyncHttpClient().get(URLFactory.getCdnLinesURL(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
                    if (json.optInt("code") != 0) {
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    String[][] table = new String[32][4];
                    for (Iterator<String> types = data.keys(); types.hasNext(); ) {
                        String type = types.next();
                        JSONArray row = data.getJSONArray(type);
                        for (int i = 0; i < row.length() && i < 4; i++) {
                            table[Integer.parseInt(type)][i] = row.getString(i);
                        }
                    }
                    mDictObject = table;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            }

            @Override
            public void onFinish() {
                if (then != null) {
                    then.run();
                }
            }
        });
    }
}
