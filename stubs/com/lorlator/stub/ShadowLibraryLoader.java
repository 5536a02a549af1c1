/*
 * Stand-in for loading the media engine's native libraries (yycommonlib, audiosdk, newaudio,
 * videosdk, newvideo), which can't be had here. Under Robolectric their natives are provided by
 * the other shadows of this package, so loading only records the name.
 */
package com.lorlator.stub;

import android.content.Context;

import com.lorlator.mobile.util.LibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(LibraryLoader.class)
public class ShadowLibraryLoader {
    private static final Set<String> loaded = Collections.synchronizedSet(new LinkedHashSet<String>());

    @Implementation
    protected static void loadLibrary(Context context, String name, ClassLoader classLoader) {
        loaded.add(name);
    }

    public static Set<String> getLoaded() {
        return loaded;
    }
}
