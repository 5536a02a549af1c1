/*
 * Reports the Android id only as the 32-character lower-case hex MD5 that NetworkUtil.md5 computes
 * over the id's UTF-8 bytes.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.provider.Settings;

/** The device's id as the statistics report it: never in clear, only its MD5. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Hex MD5 of the Android id; "" when the device has none. */
    public static String getDeviceIdMd5(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : NetworkUtil.md5(id);
    }
}
