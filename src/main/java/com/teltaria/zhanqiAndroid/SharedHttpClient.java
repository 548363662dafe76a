package com.teltaria.zhanqiAndroid;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * The one HTTP client of the live room, so that leaving the room cancels all its requests.
 */
class SharedHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    static void cancelAllRequests() {
        client.cancelAllRequests(true);
    }
}
