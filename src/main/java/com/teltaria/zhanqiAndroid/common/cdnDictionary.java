package com.teltaria.zhanqiAndroid.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking text requests to the stream dispatchers, and the version text of the chat login.
 */
public class cdnDictionary {
    /** The version text hashed into the chat login's ssid: the setting live.verstr, empty when unset. */
    public static String getVerStr() {
        return System.getProperty("live.verstr", "");
    }

    /** GET http://host + query; null when it fails. */
    public static String nativeHttpTextGet(String host, String query) {
        return syncHttpGet("http://" + host + query, 3000);
    }

    /** GET url with the given time-out in ms; null when it fails. */
    public static String syncHttpGet(String url, int timeout) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
