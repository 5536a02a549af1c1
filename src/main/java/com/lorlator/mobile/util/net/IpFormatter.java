package com.lorlator.mobile.util.net;

/**
 * Formats IPv4 addresses kept as ints in network byte order read on a little-endian host, the
 * first octet in the lowest byte: 0x0100007f is "127.0.0.1".
 */
public class IpFormatter {
    public static String toIpString(int ip) {
        return (ip & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }
}
