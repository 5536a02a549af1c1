/*
 * Gathers device and app details into a string map, replacing any null value with "notknow".
 * loginType 2 limits the map to model, manufacturer and version. Other login types also add ROM
 * name, ROM version, OS release and IMSI, and loginType 1 coarsens an EmotionUI ROM version. Any
 * exception stops filling and returns the keys collected up to that point.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.yy.sdk.util.PhoneStateUtil;
import com.yy.sdk.util.SdkConfig;

import java.util.HashMap;

public class DeviceInfoUtils {

    private static final String EMUI_PREFIX = "EmotionUI_";
    private static String UNKNOWN_VALUE = "notknow";
    private static final String TAG = "DeviceUtils";

    private static String valueOrUnknown(String value) {
        return value == null ? UNKNOWN_VALUE : value;
    }

    public static HashMap<String, String> collectDeviceInfo(Context context, int loginType) {
        HashMap<String, String> infos = new HashMap<String, String>();

        try {
            infos.put("model", valueOrUnknown(android.os.Build.MODEL));
            infos.put("manufacturer",valueOrUnknown(android.os.Build.MANUFACTURER));
            if (loginType != 2) {
                infos.put("rom",valueOrUnknown(SdkConfig.getRomName()));
                String romVersion = valueOrUnknown(SdkConfig.getRomVersion());
                // Keeps the prefix plus two characters and appends X, so "EmotionUI_3.1" becomes
                // "EmotionUI_3.X".
                if (loginType == 1 && romVersion.startsWith(EMUI_PREFIX)) {
                    romVersion = romVersion.substring(0, EMUI_PREFIX.length() + 2) + "X";
                }
                infos.put("romVersion", romVersion);
                infos.put("release", valueOrUnknown(android.os.Build.VERSION.RELEASE));
                infos.put("imsi", valueOrUnknown(PhoneStateUtil.getImsi(context)));
            }
            // If this lookup throws, "version" is missing from the map but the earlier keys stay.
            // The log line below leaves out the IMSI.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 16384);
            infos.put("version", valueOrUnknown(info.versionName));
            BigoLog.info(TAG,
                    "post info,model:" + android.os.Build.MODEL
                            + "-manufacturer:" + android.os.Build.MANUFACTURER
                            + "-rom:" + SdkConfig.getRomName() + "-romVersion:" + SdkConfig.getRomVersion()
                            + "-release:" + android.os.Build.VERSION.RELEASE
                            + "-version:" + info.versionName);
        } catch (Exception e) {
            BigoLog.error(TAG, "error when get app version name:" + e);
        }
        return infos;
    }
}
