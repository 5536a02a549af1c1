/*
 * Holds process-wide connect and request timeouts in public static fields and rewrites both from
 * the current network type. Code that reads the fields sees whatever the last applyForNetwork call
 * chose.
 */
package com.yy.iheima.outlets;

import android.content.Context;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.NetworkUtil;

public class ConnectionTimeouts {

    /**
     * These starting values last only until applyForNetwork first runs. The request value matches
     * the setWiFi pair, but the connect value does not (20000 against 8000).
     */
    public static int connectTimeout = 20000;
    public static int requestTimeout = 15000;

    private static void set2G() {
        BigoLog.verbose("bigo-biz", "YYConstants.set2G");
        connectTimeout = 25000;
        requestTimeout = 20000;
    }

    private static void set3G() {
        BigoLog.verbose("bigo-biz", "YYConstants.set3G");
        connectTimeout = 10000;
        requestTimeout = 18000;
    }

    private static void setWiFi() {
        BigoLog.verbose("bigo-biz", "YYConstants.setWiFi");
        connectTimeout = 8000;
        requestTimeout = 15000;
    }

    public static void applyForNetwork(Context context) {
        int networkType = NetworkUtil.getNetworkType(context);
        // Type 2 picks the set2G pair and type 3 the set3G pair. Every other value, unknown ones
        // included, falls to the setWiFi pair; for example, type 1 gives 8000 and 15000.
        if (networkType == 2) {
            set2G();
        } else if (networkType == 3) {
            set3G();
        } else {
            setWiFi();
        }
    }
}
