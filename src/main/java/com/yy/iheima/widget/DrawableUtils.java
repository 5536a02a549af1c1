/*
 * Turns a drawable into a bitmap, reusing a bitmap drawable's own bitmap and rendering anything
 * else into a new one.
 */
package com.yy.iheima.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    /** The drawable's bitmap, or a bitmap it is drawn into at its own size (1 pixel at least). */
    public static Bitmap toBitmap(Drawable d) {
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables with no intrinsic size report -1, which becomes a 1x1 bitmap. The setBounds
        // call below leaves the drawable's bounds at this size.
        int w = Math.max(d.getIntrinsicWidth(), 1);
        int h = Math.max(d.getIntrinsicHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, w, h);
        d.draw(c);
        return b;
    }
}
