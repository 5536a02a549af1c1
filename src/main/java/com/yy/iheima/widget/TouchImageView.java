/*
 * Shows a drawable through an image matrix that starts fitted and centered, then changes it with
 * pinch, drag and double tap. mScale tracks zoom relative to the fitted picture, clamped to
 * 1..MAX_SCALE. Each change goes through applyMatrix, which centers or pins the picture against
 * the view's edges, reports the edges to subclasses and sets the matrix. Whenever the scale
 * returns to 1, or the drawable or size changes, fit rebuilds the matrix from scratch.
 */
package com.yy.iheima.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture that fits the view and can be zoomed with two fingers (1 to 4 times), moved while
 * zoomed, and zoomed in or back with a double tap.
 */
public class TouchImageView extends ImageView {

    static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestures;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging moves the picture only when zoomed; at the fitted scale it stays put.
                if (!isOriginalScale()) {
                    mMatrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isOriginalScale()) {
                    zoomBy(2f, e.getX(), e.getY());
                } else {
                    reset();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public boolean isOriginalScale() {
        // The small tolerance absorbs float error from repeated scale factors that should land on
        // 1.
        return mScale <= 1.001f;
    }

    public float getCurrentScale() {
        return mScale;
    }

    void zoomBy(float factor, float fx, float fy) {
        // Example: at scale 3, a factor of 2 is clamped to 4, so the matrix is scaled by 4/3 about
        // the focus.
        float target = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        float f = target / mScale;
        mScale = target;
        // Back at scale 1, fit rebuilds the matrix instead of scaling it, so any drift from
        // pinching is dropped.
        if (isOriginalScale()) {
            reset();
        } else {
            mMatrix.postScale(f, f, fx, fy);
            applyMatrix();
        }
    }

    /** Back to the picture fitted in the view. */
    public void reset() {
        mScale = 1f;
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        mMatrix.reset();
        // Without a view size or an intrinsic size, the matrix stays the identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view, then tells the subclass where its edges are. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null && !isOriginalScale()) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(r);
            float dx = 0;
            float dy = 0;
            // A picture narrower than the view is centered. A wider one is moved only enough to
            // close a gap at the left or right edge. The vertical direction works the same way.
            if (r.width() <= getWidth()) {
                dx = (getWidth() - r.width()) / 2 - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < getWidth()) {
                dx = getWidth() - r.right;
            }
            if (r.height() <= getHeight()) {
                dy = (getHeight() - r.height()) / 2 - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < getHeight()) {
                dy = getHeight() - r.bottom;
            }
            mMatrix.postTranslate(dx, dy);
            r.offset(dx, dy);
            // One pixel of slack stops float error from hiding an edge that has been reached.
            onEdgesChanged(r.left >= -1, r.right <= getWidth() + 1);
        } else {
            onEdgesChanged(true, true);
        }
        setImageMatrix(mMatrix);
    }

    /** The picture's left or right edge reached the view's edge. */
    protected void onEdgesChanged(boolean atLeft, boolean atRight) {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can call this before field initializers have run, when the
        // matrix and detectors are still null.
        if (mMatrix == null) {
            return;
        }
        mScale = 1f;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so any size change drops the zoom.
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture in this view.
        mScaleDetector.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }
}
