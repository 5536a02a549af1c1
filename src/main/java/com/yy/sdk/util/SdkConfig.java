/*
 * Keeps the application context given to init() as a process-wide singleton, and detects the
 * vendor ROM by probing the system properties in ROM_PROPS. get() returns null until init has run,
 * and later init calls keep the first context. The ROM name and version are found on the first
 * call to either getter, independently of init, and are then cached in static fields for the life
 * of the process.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * The service's view of the device it runs on: the application context given at start, and the
 * vendor ROM (MIUI, EMUI, ...) with its version, read from the system properties those ROMs set.
 */
public final class SdkConfig {
    private static SdkConfig instance;
    private static String romName;
    private static String romVersion;

    /** System property that holds each known ROM's version, with the ROM's name. */
    private static final String[][] ROM_PROPS = {
            {"ro.miui.ui.version.name", "MIUI"},
            {"ro.build.version.emui", "EMUI"},
            {"ro.build.version.opporom", "ColorOS"},
            {"ro.vivo.os.version", "FuntouchOS"},
    };

    private final Context context;

    private SdkConfig(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is stored rather than the caller's, so a passed-in activity
            // is not kept alive by the singleton.
            instance = new SdkConfig(context.getApplicationContext());
        }
    }

    /** The config made by init(), or null before it. */
    public static synchronized SdkConfig get() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    private static synchronized void loadRom() {
        // romName serves as the loaded flag. Both fields are set together under the class lock, so
        // a getter never sees a name without its version.
        if (romName != null) {
            return;
        }
        // The first property with a non-empty value decides the ROM, so this order matters if a
        // device sets more than one of them.
        for (String[] prop : ROM_PROPS) {
            String value = NetworkUtil.getSystemProperty(null, prop[0]);
            if (!TextUtils.isEmpty(value)) {
                romName = prop[1];
                romVersion = value;
                return;
            }
        }
        // When no known property is set, the ROM is reported as stock Android, with the release
        // string (for example "13") as its version.
        romName = "Android";
        romVersion = Build.VERSION.RELEASE;
    }

    public static String getRomName() {
        loadRom();
        return romName;
    }

    public static String getRom() {
        return getRomName();
    }

    public static String getRomVersion() {
        loadRom();
        return romVersion;
    }
}
