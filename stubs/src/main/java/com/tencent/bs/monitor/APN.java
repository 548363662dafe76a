// Stand-in for the update SDK's network type (Tencent's can't be had).
package com.tencent.bs.monitor;

public enum APN {
    NO_NETWORK, WIFI, MOBILE
}
