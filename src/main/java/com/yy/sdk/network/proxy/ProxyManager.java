/*
 * Keeps one process-wide flag that gates the proxy: getProxyInfo returns the configured proxy only
 * while directWorks is false and the caller asks for one. onDirectConnected sets the flag;
 * onConnectFailed and onNetworkChanged clear it. The proxy settings are read from system
 * properties on every call, so a change to them applies to the next link.
 */
package com.yy.sdk.network.proxy;

import java.net.InetAddress;

/**
 * Decides whether links go through the device's SOCKS proxy (the system properties
 * socksProxyHost and socksProxyPort, with java.net.socks.username and java.net.socks.password).
 * While no direct link has been seen to work, links are offered the proxy; once a direct link
 * connects the proxy is left alone until the network changes or a round of links fails.
 */
public class ProxyManager {
    private static ProxyManager instance;

    /**
     * Read and written without a lock; volatile makes each change visible to the next getProxyInfo
     * on any thread.
     */
    private volatile boolean directWorks;

    public static synchronized ProxyManager getInstance() {
        if (instance == null) {
            instance = new ProxyManager();
        }
        return instance;
    }

    /**
     * The proxy to use, or null to connect directly: null when no proxy is configured, when
     * useProxy is false, or when a direct link already worked on this network.
     */
    public ProxyInfo getProxyInfo(boolean useProxy) {
        if (!useProxy || directWorks) {
            return null;
        }
        return configuredProxy();
    }

    static ProxyInfo configuredProxy() {
        String host = System.getProperty("socksProxyHost");
        String port = System.getProperty("socksProxyPort", "1080");
        if (host == null || host.length() == 0) {
            return null;
        }
        try {
            byte[] b = InetAddress.getByName(host).getAddress();
            if (b.length != 4) {
                return null;
            }
            int ip = (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
            return new ProxyInfo(ProxyInfo.TYPE_SOCKS5, ip, (short) Integer.parseInt(port),
                    System.getProperty("java.net.socks.username"), System.getProperty("java.net.socks.password"));
        } catch (Exception e) {
            return null;
        }
    }

    public void onDirectConnected() {
        directWorks = true;
    }

    public void onConnectFailed() {
        directWorks = false;
    }

    public void onNetworkChanged() {
        directWorks = false;
    }
}
