/*
 * Tracks loaded names under the class lock; a name is added only after a load succeeds, so a
 * failed load can be tried again.
 */
package com.lorlator.mobile.util;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads an engine library once per process: first through the system search path, then from the
 * app's native library directory. A library that can be found in neither throws
 * UnsatisfiedLinkError.
 */
public class LibraryLoader {
    private static final Set<String> loaded = new HashSet<String>();

    public static synchronized void loadLibrary(Context context, String name, ClassLoader classLoader) {
        if (loaded.contains(name)) {
            return;
        }
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            // mapLibraryName turns "media" into "libmedia.so" on Android, the file name used in
            // nativeLibraryDir.
            File lib = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
            if (!lib.exists()) {
                // The original error is rethrown, so the caller sees why the system search failed.
                throw e;
            }
            System.load(lib.getAbsolutePath());
        }
        loaded.add(name);
        Logger.info("yy-media", "library loaded: " + name);
    }
}
