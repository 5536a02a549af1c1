package com.yy.sdk.util;

import android.content.Context;

/** The network checks under the name the statistics and purchase screens use. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
