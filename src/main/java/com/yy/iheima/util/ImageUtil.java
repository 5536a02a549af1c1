/*
 * One static helper that asks the ActivityManager system service for a size in pixels; the class
 * holds no state.
 */
package com.yy.iheima.util;

import android.app.ActivityManager;
import android.content.Context;

/** Image sizes of the share screens. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** The launcher's large icon size in pixels: the size of the app icon shared with a post. */
    public static int getIconSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getLauncherLargeIconSize();
    }
}
