// Stand-in for GSYVideoPlayer 2.x's GSYVideoType (not served): the hardware-decoding switch.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static boolean sMediaCodec;

    public static void enableMediaCodec() {
        sMediaCodec = true;
    }
}
