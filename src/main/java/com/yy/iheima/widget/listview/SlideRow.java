/*
 * Lays an item view and an optional action view side by side and tells a swipe from a tap or a
 * vertical scroll. trackSwipe watches every touch from both the intercept and touch paths. Once a
 * move goes far enough and mostly sideways, it takes the gesture from the children and the parent
 * list. On release it tells its listener whether the swipe went left, which means open, or right,
 * which means close. The adapter owns the open state and passes it back through setViews.
 */
package com.yy.iheima.widget.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Row of the sliding lists: the item view and, on its right, an action view that shows while the
 * row is open. A swipe to the left opens the row, one to the right closes it; taps go through to
 * the item as usual.
 */
class SlideRow extends LinearLayout {

    interface OnSwipeListener {
        void onSwipe(SlideRow row, boolean open);
    }

    private final int mSwipeSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private View mContent;
    private View mAction;
    /**
     * Set by the adapter on every bind, together with position, which identifies the row in
     * callbacks.
     */
    OnSwipeListener swipeListener;
    int position;

    SlideRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Three times the platform touch slop; with a slop of 8 px, a swipe needs more than 24 px
        // of sideways travel.
        mSwipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    View getContent() {
        return mContent;
    }

    View getAction() {
        return mAction;
    }

    /** Puts the item view and the action view (may be null) in the row. */
    void setViews(View content, View action, boolean open) {
        // The same views handed back on reuse stay in place; only a different view is swapped in.
        if (mContent != content) {
            if (mContent != null) {
                removeView(mContent);
            }
            // A view coming from another parent must leave it first, since addView fails on a view
            // that already has a parent.
            detach(content);
            // A weight of 1 with zero width lets the item fill whatever width the action view
            // leaves.
            addView(content, 0, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            mContent = content;
        }
        if (mAction != action) {
            if (mAction != null) {
                removeView(mAction);
            }
            if (action != null) {
                detach(action);
                addView(action, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mAction = action;
        }
        if (mAction != null) {
            // A closed row hides the action with GONE, so the item takes the full width.
            mAction.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    private static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting once the swipe starts sends the children a cancel, so the item sees no
        // click at the end of the swipe.
        return trackSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackSwipe(ev) || super.onTouchEvent(ev);
    }

    /** Returns true once the gesture is a horizontal swipe, which the row then keeps. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            return false;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            // The move must pass the slop and be more sideways than vertical. Example: dx -30 and
            // dy 10 with a 24 px slop starts a swipe, while dx -30 and dy 40 leaves the list to
            // scroll.
            if (!mSwiping && Math.abs(dx) > mSwipeSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                if (getParent() != null) {
                    // Stops the list from intercepting the rest of the gesture as a vertical
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            return mSwiping;
        case MotionEvent.ACTION_UP:
            if (mSwiping) {
                mSwiping = false;
                // A row without an action view takes the swipe but reports nothing.
                if (swipeListener != null && mAction != null) {
                    // The direction is judged from the down point only: ending left of it opens
                    // the row, and ending right of it closes the row.
                    swipeListener.onSwipe(this, ev.getX() < mDownX);
                }
                return true;
            }
            return false;
        case MotionEvent.ACTION_CANCEL:
            boolean was = mSwiping;
            mSwiping = false;
            // A cancelled swipe reports nothing but still claims the event if a swipe was under
            // way.
            return was;
        default:
            return mSwiping;
        }
    }
}
