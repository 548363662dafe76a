package com.calnelor.video.model.req;

/** loginType 0: phone and SMS code; 5: the game account in code. */
public class LoginBody {
    public String phone;
    public String code;
    public int loginType;

    public LoginBody(String phone, String code, int loginType) {
        this.phone = phone;
        this.code = code;
        this.loginType = loginType;
    }
}
