/*
 * Holds process-wide codec switches as public static flags, plus a cached check of whether the
 * device's API level is at least 16.
 */
package com.lorlator.mobile.video.codec;

import android.os.Build;

public class CodecFlags {

    public static boolean hwEncodeEnabled = false;
    public static boolean hwDecodeEnabled = false;
    /**
     * Null until the first isApi16Supported call, which stores the result for later calls.
     */
    private static Boolean api16Supported = null;

    public static void setHwEncodeEnabled(boolean enabled) {
        hwEncodeEnabled = enabled;
    }

    public static void setHwDecodeEnabled(boolean enabled) {
        hwDecodeEnabled = enabled;
    }

    public static boolean isApi16Supported() {
        boolean ret = false;
        if (api16Supported != null) {
           ret = api16Supported;
        } else {
            api16Supported = (Build.VERSION.SDK_INT >= 16);
            ret = api16Supported;
        }
        return ret;
    }
}
