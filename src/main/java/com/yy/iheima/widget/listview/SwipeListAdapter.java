/*
 * Base adapter that makes each row built by a subclass swipeable. initItemView resets the row's
 * content view and adds a touch listener to it. On finger-up the listener decides whether the
 * gesture was a horizontal swipe, and setOpen then slides the content left by the width of the
 * right action view, or back to zero. At most one row is open at a time: mOpenContent and
 * mSelected are shared by every row's listener, so opening one row first closes the previous one.
 * Subclasses hear about each change of open row through onSelectionChanged.
 */
package com.yy.iheima.widget.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Adapter of rows whose item layout holds a content view over action views: a swipe on the
 * content to the left moves it aside to uncover the right action view, a swipe to the right
 * (or opening another row) puts it back. A subclass builds its rows and passes each one through
 * initItemView.
 */
public abstract class SwipeListAdapter extends BaseAdapter {

    protected final Context mContext;
    protected final int mItemLayoutId;
    protected final int mLeftActionId;
    protected final int mRightActionId;
    protected final int mContentId;
    /**
     * List position of the open row, or INVALID_POSITION when none is open; set together with
     * mOpenContent in setOpen.
     */
    private int mSelected = AbsListView.INVALID_POSITION;
    /**
     * Content view that is currently slid aside. Rows are recycled, so this may point at a view
     * now bound to another position until initItemView meets it again.
     */
    private View mOpenContent;

    public SwipeListAdapter(Context context, int itemLayoutId, int leftActionId, int rightActionId, int contentId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mLeftActionId = leftActionId;
        mRightActionId = rightActionId;
        mContentId = contentId;
    }

    /** The open row changed from {@code oldSelect} to {@code newSelect} (INVALID_POSITION for none). */
    public abstract void onSelectionChanged(int oldSelect, int newSelect);

    public int getSelected() {
        return mSelected;
    }

    /** Closes a reused row and lets its content be swiped. */
    protected void initItemView(final View itemView) {
        final View content = itemView.findViewById(mContentId);
        if (content == null) {
            return;
        }
        // A recycled row may still be slid aside from its old position, so it is always closed
        // before reuse; if it was the open one, the record of it is dropped as well.
        content.setTranslationX(0);
        if (content == mOpenContent) {
            mOpenContent = null;
        }
        // Three times the system touch slop; at a slop of 8 px a finger must travel more than 24
        // px sideways before a lift counts as a swipe.
        final int slop = ViewConfiguration.get(itemView.getContext()).getScaledTouchSlop() * 3;
        content.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getActionMasked()) {
                // Returning false on down leaves the press to the content's own click handling.
                // Raw screen coordinates are kept so that translating the content does not shift
                // the start point.
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    return false;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getRawX() - mDownX;
                    // A swipe needs more horizontal travel than both the slop and the vertical
                    // travel, which leaves list scrolling alone. Leftwards (dx < 0) opens and
                    // rightwards closes, and the up event is consumed so no click fires.
                    if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getRawY() - mDownY)) {
                        setOpen(itemView, content, dx < 0);
                        return true;
                    }
                    return false;
                default:
                    return false;
                }
            }
        });
    }

    /**
     * Opens or closes one row, snapping any other open row back first. Opening needs a non-zero
     * right action id whose view is found; otherwise the call closes the row. The listener hears
     * only real changes of position, so closing a closed row or reopening the same row reports
     * nothing.
     */
    void setOpen(View itemView, View content, boolean open) {
        View action = mRightActionId == 0 ? null : itemView.findViewById(mRightActionId);
        int old = mSelected;
        if (mOpenContent != null && mOpenContent != content) {
            mOpenContent.setTranslationX(0);
        }
        if (open && action != null) {
            // Slides the content left by exactly the action's measured width; a width of 0 before
            // layout leaves it where it is.
            content.setTranslationX(-action.getWidth());
            mOpenContent = content;
            mSelected = positionOf(itemView);
        } else {
            content.setTranslationX(0);
            mOpenContent = null;
            mSelected = AbsListView.INVALID_POSITION;
        }
        if (old != mSelected) {
            onSelectionChanged(old, mSelected);
        }
    }

    /**
     * Asks the owning list for the row's position; a row not attached to an AbsListView yields
     * INVALID_POSITION.
     */
    private static int positionOf(View itemView) {
        if (itemView.getParent() instanceof AbsListView) {
            return ((AbsListView) itemView.getParent()).getPositionForView(itemView);
        }
        return AbsListView.INVALID_POSITION;
    }
}
