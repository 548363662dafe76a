// Stand-in for Tencent YSDK's friend-relation result (YSDK is a sign-in and billing service).
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg = "";
    public int platform;
    public Vector<PersonInfo> persons = new Vector<>();
}
