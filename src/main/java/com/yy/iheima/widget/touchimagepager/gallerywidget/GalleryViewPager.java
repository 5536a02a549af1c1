/*
 * A pager whose swipes give way to a zoomed image. The adapters set touchImage to the selected
 * page's image. While that image is at its original scale, every touch reaches ViewPager. When it
 * is zoomed, a move reaches the pager only if it drags away from an edge the image already shows,
 * so panning stays inside the image. Touch handling and interception follow the same rule.
 */
package com.yy.iheima.widget.touchimagepager.gallerywidget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.iheima.widget.touchimagepager.touchview.GalleryTouchImageView;

public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Written by the adapters in setPrimaryItem; while it is null, every touch reaches the pager.
     */
    public GalleryTouchImageView touchImage;

    /**
     * Set only on ACTION_DOWN, so each delta is measured from where the gesture began, not from
     * the last move.
     */
    PointF lastTouchPoint;

    private float[] computeScrollDelta(MotionEvent ev) {
        float[] delta = null;
        // For example, a down at x=200 followed by a move to x=150 gives delta[0] = -50, a
        // leftward drag. Down and any other action return null.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            lastTouchPoint = new PointF(ev.getX(0), ev.getY(0));
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            final PointF tmp = new PointF(ev.getX(0), ev.getY(0));
            delta = new float[2];
            delta[0] = tmp.x - lastTouchPoint.x;
            delta[1] = tmp.y - lastTouchPoint.y;
            break;
        }
        return delta;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean dealed = false;

        // the pager always gets the up event to finish its gesture
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            superTouch(ev);
        }

        float[] delta = computeScrollDelta(ev);

        // a scaled image only lets the pager scroll once it reaches its edge
        if (touchImage == null || touchImage.isOriginalScale()) {
            dealed = superTouch(ev);
        } else if (delta != null
                && touchImage.atRightEdge
                && delta[0] < 0) {
            // A leftward drag while the image shows its right edge goes to the pager so it can
            // move to the next page; the left edge mirrors this for rightward drags.
            dealed = superTouch(ev);
        } else if (delta != null
                && touchImage.atLeftEdge
                && delta[0] > 0) {
            dealed = superTouch(ev);
        } else if (delta == null && (touchImage.atLeftEdge || touchImage.atRightEdge)) {
            dealed = superTouch(ev);
        }

        return dealed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean dealed = false;
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            superInterceptTouch(ev);
        }
        float[] delta = computeScrollDelta(ev);
        if (touchImage == null || touchImage.isOriginalScale()) {
            dealed = superInterceptTouch(ev);
        } else if (delta != null && touchImage.atRightEdge && delta[0] < 0) {
            dealed = superInterceptTouch(ev);
        } else if (delta != null && touchImage.atLeftEdge && delta[0] > 0) {
            dealed = superInterceptTouch(ev);
        } else if (delta == null && (touchImage.atLeftEdge || touchImage.atRightEdge)) {
            dealed = superInterceptTouch(ev);
        }

        return dealed;
    }

    private boolean superInterceptTouch(MotionEvent ev) {
        // An exception from ViewPager is swallowed, and the event is reported as handled.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {

        }
        return true;
    }

    private boolean superTouch(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {

        }
        return true;
    }

}
