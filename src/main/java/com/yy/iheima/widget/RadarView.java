/*
 * Draws three expanding, fading rings around a point from start until stop. start records the
 * center and the start time and makes the view visible. Each onDraw works out the rings from the
 * elapsed time and posts the next frame, so the animation runs only while mRunning is true.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar sweep: rings that grow from a center point while searching.
 */
public class RadarView extends View {

    private static final long PERIOD_MS = 1500;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private float mCx;
    private float mCy;
    private long mStart;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF42A5F5);
    }

    /** Starts the sweep around ({@code cx}, {@code cy}) in this view's coordinates. */
    public void start(float cx, float cy) {
        mCx = cx;
        mCy = cy;
        mStart = System.currentTimeMillis();
        mRunning = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        mRunning = false;
        setVisibility(INVISIBLE);
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mRunning) {
            return;
        }
        // The radius reaches the farthest corner. In a 100x200 view centered at (30,50), it is
        // hypot(70,150), about 165.5.
        float max = (float) Math.hypot(Math.max(mCx, getWidth() - mCx), Math.max(mCy, getHeight() - mCy));
        float phase = ((System.currentTimeMillis() - mStart) % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < 3; i++) {
            // The rings are a third of a period apart. Alpha falls from 255 at the center to 0 at
            // full radius.
            float f = (phase + i / 3f) % 1f;
            mPaint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(mCx, mCy, max * f, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
