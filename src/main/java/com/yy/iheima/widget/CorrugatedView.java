/*
 * Animates two rings spreading from the center. startWave records the start time, and each onDraw
 * works out the ring sizes from the elapsed time and asks for the next frame. stopWave ends the
 * loop because onDraw then draws nothing and asks for no frame.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Waves that spread from the center while a call is being placed.
 */
public class CorrugatedView extends View {

    private static final long PERIOD_MS = 2000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mWaving;
    private long mStart;

    public CorrugatedView(Context context) {
        this(context, null);
    }

    public CorrugatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFFFFFFF);
    }

    public void startWave() {
        mStart = System.currentTimeMillis();
        mWaving = true;
        invalidate();
    }

    public void stopWave() {
        mWaving = false;
        invalidate();
    }

    public boolean isWaving() {
        return mWaving;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mWaving) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // The rings sit half a period apart: 500 ms in gives phase 0.25, so the rings are at 0.25
        // and 0.75 of the max radius, with alpha 150 and 50.
        float phase = ((System.currentTimeMillis() - mStart) % PERIOD_MS) / (float) PERIOD_MS;
        for (int i = 0; i < 2; i++) {
            float f = (phase + i / 2f) % 1f;
            mPaint.setAlpha((int) (200 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, mPaint);
        }
        postInvalidateOnAnimation();
    }
}
