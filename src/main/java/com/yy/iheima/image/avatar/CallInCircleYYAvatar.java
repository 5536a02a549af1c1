/*
 * Draws a thin ring over the round, clipped avatar of its parent and can return the bitmap
 * currently shown. The paint is set up once in the constructor, and each draw puts the ring on top
 * of whatever the parent drew.
 */
package com.yy.iheima.image.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Avatar of the call screens: the round avatar inside a ring.
 */
public class CallInCircleYYAvatar extends YYAvatar {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CallInCircleYYAvatar(Context context) {
        this(context, null);
    }

    public CallInCircleYYAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style outlines the circle instead of filling it, so the picture underneath stays
        // visible.
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(0xCCFFFFFF);
        // The width is three density-independent pixels. For example, density 2 gives a 6 px
        // stroke on every screen.
        mRingPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The bitmap shown now, or null when a non-bitmap picture shows. */
    public Bitmap getCurrentBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is taken off the radius so the stroke stays inside the view. For a
        // 100×100 view with a 6 px stroke, r = 50 − 3 = 47.
        float r = Math.min(getWidth(), getHeight()) / 2f - mRingPaint.getStrokeWidth() / 2f;
        // A view too small for the stroke gives r ≤ 0, and then no ring is drawn.
        if (r > 0) {
            // The parent restores the canvas after its circular clip, so the ring is drawn
            // unclipped and sits on top of the picture.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mRingPaint);
        }
    }
}
