package com.calnelor.video.globe;

/** Answer to VideoAppUtils.login. */
public interface ILoginListener {
    void onFailed(int code, String msg);

    /** json: the logged-in user's info. */
    void onsuccess(String json);
}
