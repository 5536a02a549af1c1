/*
 * Converts between dp and pixels and reports the screen size. The display density and the screen
 * dimensions are cached in static fields the first time they are needed, read from whichever
 * Context is passed. Later calls reuse those cached values and ignore their Context argument.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    private static final float EPSILON = 0.00001f;
    private static float density = 0;
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static int dp2px(Context context, float dp) {
        // A density near zero means it has not been loaded yet; the EPSILON test avoids comparing
        // a float directly with 0.
        if (Math.abs(density) < EPSILON) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: density 2.0
        // and 10.3 dp give 20.6, then 21.1, so the result is 21 px.
        return (int) (density * dp + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        if (Math.abs(density) < EPSILON) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Rounds the same way: 46 px at density 3.0 gives 15.33, plus 0.5 is 15.83, so the result
        // is 15 dp.
        return (int) (px / density + 0.5f);
    }

    public static float dp2pxFloat(Context context, float dp) {
        if (Math.abs(density) < EPSILON) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density * dp;
    }

    public static float px2dpFloat(Context context, float px) {
        if (Math.abs(density) < EPSILON) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return px / density;
    }

    public static float easeInQuad(float startValue, float endValue, long duration, long time) {
        // A time before 0 or past duration returns endValue directly.
        if (time < 0 || time > duration) {
            return endValue;
        }
        float c = endValue - startValue;
        return c * 2 / (duration * duration) * time * (time >> 1) + startValue;
    }

    public static int getScreenWidth(Context context) {
        // Both dimensions are read together and re-read only while either one is still 0.
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenWidth == 0 || screenHeight == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }
}
