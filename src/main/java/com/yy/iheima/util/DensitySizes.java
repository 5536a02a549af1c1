/*
 * Holds density constants and an icon size in pixels that initIconSize computes lazily, once, from
 * the application context.
 */
package com.yy.iheima.util;

import android.content.Context;

import com.yy.iheima.MyApplication;

public class DensitySizes {
    public static final int DEFAULT_DENSITY = 160;
    public static final int DEFAULT_DPI = 160;
    public static final int DEFAULT_SIZE_DP = 45;
    public static final int STATE_FIRST = 1;
    public static final int STATE_NONE = 0;
    public static final int STATE_SECOND = 2;
    public static final int STATE_THIRD = 3;
    public static int iconSizeCopyPx = 0;
    public static int iconSizePx = 0;

    public static void initIconSize() {
        // Zero means not yet computed, so repeated calls keep the first result.
        if (iconSizePx == 0) {
            Context context = MyApplication.getAppContext();
            if (context != null && context.getResources() != null) {
                // Converts 45 dp to pixels and truncates the result: density 2.0 gives 90, and
                // density 1.5 gives 67.
                iconSizePx = (int) (context.getResources().getDisplayMetrics().density * 45.0f);
                iconSizeCopyPx = iconSizePx;
                return;
            }
            iconSizePx = 160;
            iconSizeCopyPx = 160;
        }
    }
}
