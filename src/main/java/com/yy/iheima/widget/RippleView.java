/*
 * Draws one filled circle that grows from a point and fades, repeating every 1.2 seconds while
 * running. startRipple sets the center and start time. onDraw works out the circle from the
 * elapsed time and posts the next frame until stopRipple clears the flag.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ripple rings around a point, to draw the eye to a badge.
 */
public class RippleView extends View {

    private static final long PERIOD_MS = 1200;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private float mCx;
    private float mCy;
    private long mStart;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF66BB6A);
    }

    public void setRippleColor(int color) {
        mPaint.setColor(color);
    }

    public void startRipple(float cx, float cy) {
        mCx = cx;
        mCy = cy;
        mStart = System.currentTimeMillis();
        mRunning = true;
        invalidate();
    }

    public void stopRipple() {
        mRunning = false;
        invalidate();
    }

    public boolean isRippling() {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mRunning) {
            return;
        }
        // The circle grows to half the smaller side, wherever the center is.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        float f = ((System.currentTimeMillis() - mStart) % PERIOD_MS) / (float) PERIOD_MS;
        // setAlpha changes the paint's color, so the color saved here is put back afterwards and
        // the next frame fades from the original alpha.
        int color = mPaint.getColor();
        mPaint.setAlpha((int) (160 * (1 - f)));
        canvas.drawCircle(mCx, mCy, max * f, mPaint);
        mPaint.setColor(color);
        postInvalidateOnAnimation();
    }
}
