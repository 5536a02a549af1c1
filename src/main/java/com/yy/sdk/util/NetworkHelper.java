/*
 * Delegates to the com.yy.iheima.util class of the same name, not to NetworkUtil in this package.
 */
package com.yy.sdk.util;

import android.content.Context;

/** The network check that tells the user when there is none. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    /** True with a network; else shows the "network not available" toast and returns false. */
    public static boolean checkNetworkAvailable(Context context) {
        return com.yy.iheima.util.NetworkUtil.checkNetworkAvailable(context);
    }
}
