// Stand-in for Tencent YSDK's sign-in result: token holds the access token, then the pay token.
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserLoginRet {
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public Vector<String> token = new Vector<>();

    public String getAccessToken() {
        return token.size() > 0 ? token.get(0) : "";
    }

    public String getPayToken() {
        return token.size() > 1 ? token.get(1) : "";
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", open_id=" + open_id + ", pf=" + pf + "}";
    }
}
