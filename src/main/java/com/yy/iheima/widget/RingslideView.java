/*
 * Lets the user drag a center handle onto one of up to four dots on a ring, and reports which one.
 * All geometry comes from the view's current size through radius(), so targets, reach and handle
 * size scale together. A drag starts only when the touch lands on the handle. On release, targetAt
 * picks the first shown target near the finger, and the listener receives its number. hideTarget
 * and showTarget change which targets targetAt and onDraw consider.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Answer slider of an incoming call: a handle in the middle of a ring with up to four targets
 * on it (1 right, 2 top, 3 left, 4 bottom). Dragging the handle onto a shown target tells the
 * trigger listener which one.
 */
public class RingslideView extends View {

    static final int TARGETS = 4;
    /**
     * Indexed by target number 1 to 4; slot 0 is never used.
     */
    private final boolean[] mHidden = new boolean[TARGETS + 1];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mCenter;
    private TriggerListener mListener;
    private boolean mDragging;
    private float mX;
    private float mY;

    public RingslideView(Context context) {
        this(context, null);
    }

    public RingslideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xCCFFFFFF);
    }

    public void setTriggerListener(TriggerListener listener) {
        mListener = listener;
    }

    public void setCenterDrawable(int resId) {
        mCenter = getResources().getDrawable(resId);
        invalidate();
    }

    public void hideTarget(int target) {
        if (target >= 1 && target <= TARGETS) {
            mHidden[target] = true;
            invalidate();
        }
    }

    public void showTarget(int target) {
        if (target >= 1 && target <= TARGETS) {
            mHidden[target] = false;
            invalidate();
        }
    }

    /**
     * The ring radius is 80% of half the smaller side. A 300x400 view gives 120, a reach of 40,
     * and target 1 at (270, 200).
     */
    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.8f;
    }

    private float targetX(int t) {
        return getWidth() / 2f + (t == 1 ? radius() : t == 3 ? -radius() : 0);
    }

    private float targetY(int t) {
        return getHeight() / 2f + (t == 2 ? -radius() : t == 4 ? radius() : 0);
    }

    /** The shown target within reach of ({@code x}, {@code y}), or 0. */
    int targetAt(float x, float y) {
        float reach = radius() / 3f;
        // Targets are checked from 1 to 4, and the first one in reach wins.
        for (int t = 1; t <= TARGETS; t++) {
            if (!mHidden[t] && Math.hypot(x - targetX(t), y - targetY(t)) <= reach) {
                return t;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The handle grabs a touch only within a third of the ring radius from the center.
            // Returning false otherwise lets the rest of the gesture go elsewhere.
            mDragging = Math.hypot(event.getX() - cx, event.getY() - cy) <= radius() / 3f;
            mX = cx;
            mY = cy;
            return mDragging;
        case MotionEvent.ACTION_MOVE:
            if (mDragging) {
                mX = event.getX();
                mY = event.getY();
                invalidate();
            }
            return mDragging;
        case MotionEvent.ACTION_UP:
            if (mDragging) {
                mDragging = false;
                int target = targetAt(event.getX(), event.getY());
                invalidate();
                if (target != 0 && mListener != null) {
                    mListener.onTrigger(this, target);
                }
                return true;
            }
            return false;
        // Any other action, such as a cancel or a second finger, ends the drag and snaps the
        // handle back without reporting.
        default:
            mDragging = false;
            invalidate();
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dot = radius() / 6f;
        for (int t = 1; t <= TARGETS; t++) {
            if (!mHidden[t]) {
                canvas.drawCircle(targetX(t), targetY(t), dot, mPaint);
            }
        }
        float x = mDragging ? mX : getWidth() / 2f;
        float y = mDragging ? mY : getHeight() / 2f;
        // The handle is drawn with the same half-size as the grab reach, so the drawn handle
        // matches the area that can be grabbed. Dots use half that radius.
        int half = (int) (radius() / 3f);
        if (mCenter != null) {
            mCenter.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            mCenter.draw(canvas);
        } else {
            canvas.drawCircle(x, y, half, mPaint);
        }
    }
}
