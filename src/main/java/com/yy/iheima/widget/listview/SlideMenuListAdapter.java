/*
 * Builds each row as a SlideRow holding an item view and, for swipeable positions, an action view.
 * It keeps at most one open position. A swipe on a row reports back through onSwipe, which opens
 * or closes it and redraws. Clicks on the item view either close an open row or go to the item
 * click listener, and long clicks go to the long-click listener.
 */
package com.yy.iheima.widget.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * List adapter whose rows slide open to the left to show an action (such as delete) beside the
 * item. At most one row is open; a tap on an open row, clearDismiss or a change of data closes
 * it. Item clicks and long clicks go to the listeners set here.
 */
public abstract class SlideMenuListAdapter extends BaseAdapter implements SlideRow.OnSwipeListener {

    public interface ItemActionListener {
        void onSlideMenuItemClick(Adapter adapter, View view, int position);
    }

    private int mOpenPosition = -1;
    /**
     * Item count when the row was opened; notifyDataSetChanged compares against it to tell whether
     * positions moved.
     */
    private int mOpenCount;
    private AdapterView.OnItemClickListener mClickListener;
    private AdapterView.OnItemLongClickListener mLongClickListener;

    public abstract View newItemView(android.content.Context context, int position, View convertView, ViewGroup parent);

    public abstract View newActionView(android.content.Context context, int position, View convertView, ViewGroup parent);

    public boolean isSwipeable(int position) {
        return true;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public int getOpenPosition() {
        return mOpenPosition;
    }

    /** Closes the open row, if any. */
    public void clearDismiss() {
        if (mOpenPosition != -1) {
            mOpenPosition = -1;
            notifyDataSetChanged();
        }
    }

    public void openItem(int position) {
        mOpenPosition = position;
        // Example: opening row 4 of 10 records 10. If an item is then removed, the count of 9 no
        // longer matches and the row closes.
        mOpenCount = getCount();
        notifyDataSetChanged();
    }

    @Override
    public void onSwipe(SlideRow row, boolean open) {
        // A swipe to open on a row that may not slide closes any open row instead.
        if (open && isSwipeable(row.position)) {
            openItem(row.position);
        } else {
            clearDismiss();
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled SlideRow keeps its previous item and action views, which are passed back for
        // reuse.
        SlideRow row = convertView instanceof SlideRow ? (SlideRow) convertView : new SlideRow(parent.getContext());
        row.position = position;
        row.swipeListener = this;
        View content = newItemView(parent.getContext(), position, row.getContent(), row);
        // Rows that may not slide get no action view, so SlideRow ignores swipes on them.
        View action = isSwipeable(position) ? newActionView(parent.getContext(), position, row.getAction(), row) : null;
        row.setViews(content, action, position == mOpenPosition);
        final SlideRow clicked = row;
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any row is open, a tap anywhere on an item only closes it and does not
                // count as a click.
                if (mOpenPosition != -1) {
                    clearDismiss();
                } else if (mClickListener != null) {
                    // The row itself is reported as the view, with the position it holds at the
                    // time of the tap.
                    mClickListener.onItemClick(parent instanceof AdapterView ? (AdapterView<?>) parent : null, clicked,
                            clicked.position, getItemId(clicked.position));
                }
            }
        });
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed.
                return mLongClickListener != null && mLongClickListener.onItemLongClick(
                        parent instanceof AdapterView ? (AdapterView<?>) parent : null, clicked, clicked.position,
                        getItemId(clicked.position));
            }
        });
        return row;
    }

    @Override
    public void notifyDataSetChanged() {
        // When the count has changed, the open position may point at another item, so it is
        // dropped.
        if (getCount() != mOpenCount) {
            mOpenPosition = -1;
        }
        super.notifyDataSetChanged();
    }
}
