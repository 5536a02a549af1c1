/*
 * Scans the interfaces in the order the system enumerates them and returns the first IPv4 address
 * that is not loopback, packed into an int.
 */
package com.lorlator.mobile.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    /**
     * The first non-loopback IPv4 address of the device as an int with the first octet in the
     * lowest byte (the order IpFormatter reads), or 0 when there is none.
     */
    public static int getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
            // A null enumeration or an empty interface list ends the loop and gives 0.
            while (ifs != null && ifs.hasMoreElements()) {
                Enumeration<InetAddress> addrs = ifs.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        byte[] b = addr.getAddress();
                        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
                    }
                }
            }
        } catch (SocketException e) {
            Logger.e("yy-media", "get local ip failed", e);
        }
        return 0;
    }
}
