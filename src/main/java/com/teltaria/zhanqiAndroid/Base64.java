package com.teltaria.zhanqiAndroid;

/**
 * Standard Base64 without line breaks, for the room data's server and line lists and the chat
 * login. decode throws IllegalArgumentException on text that isn't Base64.
 */
public class Base64 {
    public static char[] encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
    }

    public static byte[] decode(char[] text) {
        return android.util.Base64.decode(new String(text), android.util.Base64.DEFAULT);
    }
}
