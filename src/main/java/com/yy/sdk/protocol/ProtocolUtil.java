/*
 * Packs and unpacks the 32-bit version word with shifts and masks. Two getters read the version
 * and platform fields; mapNetType turns a NetworkUtil type into the call network, and
 * versionForNetType builds this client's word from it.
 */
package com.yy.sdk.protocol;

import com.yy.sdk.util.NetworkUtil;

/**
 * The client version word that call peers exchange (PeerInfo.uVersion, the user's app field of a
 * user query): bits 0-15 the protocol version, 16-23 the network, 24-31 the platform. A peer uses
 * a call feature only when the other's version is at least the one that brought it.
 */
public final class ProtocolUtil {
    public static final int PLATFORM_ANDROID = 2;

    public static final int VERSION_LOOPBACK = 1;
    public static final int VERSION_RS = 2;
    public static final int VERSION_MULTI_FRAME = 3;
    public static final int VERSION_CONG_AVOID = 4;
    public static final int VERSION_VIDEO_ENCODE = 5;
    public static final int VERSION_VIDEO_DECODE = 6;
    /** The version of this client: it has every feature above. */
    public static final int VERSION_CURRENT = VERSION_VIDEO_DECODE;

    /** Networks as the call protocol names them. */
    public static final int NET_UNKNOWN = 0;
    public static final int NET_WIFI = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;

    private ProtocolUtil() {
    }

    public static int getVersionCode(int uVersion) {
        // Low 16 bits: 0x02010006 gives 6.
        return uVersion & 0xffff;
    }

    public static int getPlatform(int uVersion) {
        // The unsigned shift plus mask gives 0 to 255 even when bit 31 is set.
        return (uVersion >>> 24) & 0xff;
    }

    /** The call protocol's network for a NetworkUtil.getNetworkType value; 4G counts as 3G. */
    public static int mapNetType(int networkType) {
        // Any type not listed here, including unknown ones, maps to NET_UNKNOWN.
        switch (networkType) {
            case NetworkUtil.NET_WIFI:
                return NET_WIFI;
            case NetworkUtil.NET_2G:
                return NET_2G;
            case NetworkUtil.NET_3G:
            case NetworkUtil.NET_4G:
                return NET_3G;
            default:
                return NET_UNKNOWN;
        }
    }

    /** This client's version word on the given protocol network. */
    public static int versionForNetType(int netType) {
        // For NET_WIFI: (2 << 24) | (1 << 16) | 6 = 0x02010006 = 33619974. The mask keeps a large
        // netType out of the platform bits.
        return (PLATFORM_ANDROID << 24) | ((netType & 0xff) << 16) | VERSION_CURRENT;
    }
}
