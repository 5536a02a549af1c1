/*
 * Caches the local IPv4 int from NetworkUtils; 0 means nothing is cached, so the lookup repeats on
 * every call until an address is found, and reset forces a new one.
 */
package com.lorlator.mobile.util;

/**
 * The local IP the engine was last told about. It is read once per connection and cleared when
 * the audio client disconnects.
 */
public class NetInfo {
    private static int localIp = 0;

    public static synchronized int current() {
        if (localIp == 0) {
            localIp = NetworkUtils.getLocalIpAddress();
        }
        return localIp;
    }

    public static synchronized void reset() {
        localIp = 0;
    }
}
