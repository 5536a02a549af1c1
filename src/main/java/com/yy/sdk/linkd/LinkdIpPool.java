/*
 * Keeps a process-wide list of linkd addresses and a cursor over it, all guarded by the class
 * lock. parseIpInfo replaces the list and rewinds the cursor, nextAddress advances it, and clear
 * also forgets that a list was parsed.
 */
package com.yy.sdk.linkd;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The linkd addresses the lbs server gave at login, tried one after another: nextAddress hands
 * out each address once, then null until the pool is parsed again.
 */
public class LinkdIpPool {
    private static final ArrayList<InetSocketAddress> addrs = new ArrayList<InetSocketAddress>();
    private static int next;
    private static boolean parsed;

    public static synchronized void parseIpInfo(List<InetSocketAddress> linkdAddrs) {
        addrs.clear();
        // A null list leaves the pool empty but still marked as parsed.
        if (linkdAddrs != null) {
            addrs.addAll(linkdAddrs);
        }
        next = 0;
        parsed = true;
    }

    public static synchronized boolean isParsed() {
        return parsed;
    }

    /** Whether an address is left to try. */
    public static synchronized boolean hasAddr() {
        return next < addrs.size();
    }

    public static synchronized InetSocketAddress nextAddress() {
        // With three addresses, calls return the first, second and third address and then null,
        // and hasAddr turns false after the third.
        return next < addrs.size() ? addrs.get(next++) : null;
    }

    public static synchronized void clear() {
        addrs.clear();
        next = 0;
        parsed = false;
    }
}
