/*
 * Creates the media_crash directory under the files dir and stores its path with a trailing
 * separator, so file names can be appended directly.
 */
package com.lorlator.mobile.util;

import android.content.Context;

import java.io.File;

/**
 * Makes the directory the engine's crash dumps go to, under the app's files dir.
 */
public class NativeCrashLogger {
    static String dumpDir = null;

    public static synchronized void init(Context context) {
        File dir = new File(context.getFilesDir(), "media_crash");
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e("yy-media", "create crash dump dir failed: " + dir);
            return;
        }
        // On failure dumpDir keeps its previous value.
        dumpDir = dir.getPath() + File.separator;
    }
}
