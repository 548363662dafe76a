// Stand-in for the update SDK's network monitor listener type (Tencent's).
package com.tencent.bs.monitor;

public class NetworkMonitor {
    public interface ConnectivityChangeListener {
        void onConnected(APN apn);

        void onDisconnected(APN apn);

        void onConnectivityChanged(APN oldApn, APN newApn);
    }
}
