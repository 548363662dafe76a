// Stand-in for the update SDK's network type (Tencent's).
package com.tencent.bs.monitor;

public enum APN {
    NO_NETWORK, WIFI, MOBILE
}
