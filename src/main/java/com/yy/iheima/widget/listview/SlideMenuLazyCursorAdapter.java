/*
 * Builds sliding rows from a Cursor. getView moves the cursor to the row, then asks the subclass
 * for the item view and, unless the row is a section header, a menu view. A SlideRow holds both
 * and shows the menu when the row is the one open. Swipes come back through onSwipe, which records
 * the single open position and redraws. Taps on a menu go to one listener through four callbacks.
 * Scroll events from the list set the idle flag and, when scrolling stops, report the visible
 * range.
 */
package com.yy.iheima.widget.listview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

/**
 * Cursor adapter whose rows may slide open to the left to show a menu view (the 4-argument
 * newView; none by default) beside the item view (the 3-argument newView or bindView). A tap on
 * the menu reports the row to the slide listener. As a scroll listener of its list it reports
 * the visible rows whenever the list comes to rest, so a subclass can load what they show.
 */
public abstract class SlideMenuLazyCursorAdapter extends CursorAdapter implements SlideRow.OnSwipeListener,
        AbsListView.OnScrollListener {

    /** Hears a tap on an open row's menu; each form has an empty default and all are called. */
    public interface SlideMenuListener {
        default void onSlideChanged(AdapterView<?> parent, View view, boolean change, int position) {
        }

        default void onSlideMenuDelete(AdapterView<?> parent, View view, boolean result, int position) {
        }

        default void onSlideStateChanged(AdapterView<?> parent, View view, boolean opened, int position) {
        }

        default void onSlideMenuOpened(AdapterView<?> parent, View view, boolean opened, int position) {
        }
    }

    public interface SlideCallback extends SlideMenuListener {
    }

    public interface SlideStateListener extends SlideMenuListener {
    }

    /** The cursor the rows are read from (the adapter's current cursor). */
    protected Cursor listCursor;
    /**
     * Each of the three setters below replaces this one listener, so only the last one set is
     * heard.
     */
    private SlideMenuListener mSlideListener;
    /**
     * Cursor position of the single open row, or -1 when every row is closed.
     */
    private int mOpenPosition = -1;
    private int mScrollState = SCROLL_STATE_IDLE;

    @Deprecated
    public SlideMenuLazyCursorAdapter(Context context, Cursor c) {
        super(context, c);
        // Kept next to the adapter's own cursor; swapCursor updates both.
        listCursor = c;
    }

    public SlideMenuLazyCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        listCursor = c;
    }

    public SlideMenuLazyCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        listCursor = c;
    }

    /** Builds or rebinds the item view of the cursor's current row. */
    public View newView(Context context, Cursor cursor, View convertView) {
        // The default hands the view through unchanged, so a subclass overrides this or the
        // 4-argument bindView to build rows.
        return bindView(context, cursor, convertView);
    }

    public View bindView(Context context, Cursor cursor, View convertView) {
        return convertView;
    }

    /** The menu view of the current row, or null when the row does not slide. */
    public View newView(Context context, Cursor cursor, View convertView, ViewGroup parent) {
        return null;
    }

    /** The rows from {@code start} to {@code end} show now and the list is at rest. */
    public void onVisibleRangeChanged(int start, int end) {
    }

    public boolean isSectionHeader(Cursor cursor) {
        return false;
    }

    public boolean checkHeaderRow(Cursor cursor) {
        return false;
    }

    public boolean isIdle() {
        return mScrollState == SCROLL_STATE_IDLE;
    }

    public void setSlideMenuListener(SlideMenuListener listener) {
        mSlideListener = listener;
    }

    public void setSlideStateListener(SlideMenuListener listener) {
        mSlideListener = listener;
    }

    public void setSlideCallback(SlideMenuListener listener) {
        mSlideListener = listener;
    }

    public void resetSlide() {
        // The redraw happens only when a row was open, so calling this again costs nothing.
        if (mOpenPosition != -1) {
            mOpenPosition = -1;
            notifyDataSetChanged();
        }
    }

    public void closeSlideMenu() {
        resetSlide();
    }

    /** Reads the cursor again and redraws the rows. */
    @SuppressWarnings("deprecation")
    public void refreshCursor() {
        Cursor c = getCursor();
        // A closed cursor is not requeried, but the rows are still redrawn.
        if (c != null && !c.isClosed()) {
            c.requery();
        }
        notifyDataSetChanged();
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Open positions refer to the old cursor's rows, so the open row is closed first.
        mOpenPosition = -1;
        listCursor = newCursor;
        return super.swapCursor(newCursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        // Every row-building call below reads the cursor at this row. A null cursor or a bad
        // position fails here at once.
        if (cursor == null || !cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        // A recycled SlideRow is reused along with its old item and menu views, which are passed
        // back as convertView.
        SlideRow row = convertView instanceof SlideRow ? (SlideRow) convertView : new SlideRow(mContext);
        // The position is refreshed on reuse, so listeners read the row's current position rather
        // than the one it was built for.
        row.position = position;
        row.swipeListener = this;
        View content = newView(mContext, cursor, (View) row.getContent());
        // Section-header rows never get a menu, so they cannot slide.
        View menu = isSectionHeader(cursor) ? null : newView(mContext, cursor, row.getAction(), row);
        row.setViews(content, menu, position == mOpenPosition);
        if (menu != null) {
            final SlideRow clicked = row;
            final ViewGroup list = parent;
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a recycled row reports the row it shows
                    // now.
                    onMenuClick(list instanceof AdapterView ? (AdapterView<?>) list : null, clicked, clicked.position);
                }
            });
        }
        return row;
    }

    void onMenuClick(AdapterView<?> parent, View row, int position) {
        SlideMenuListener l = mSlideListener;
        if (l != null) {
            // Every callback runs, in this order and always with true, so a listener answers
            // through whichever form it overrides.
            l.onSlideChanged(parent, row, true, position);
            l.onSlideMenuDelete(parent, row, true, position);
            l.onSlideStateChanged(parent, row, true, position);
            l.onSlideMenuOpened(parent, row, true, position);
        }
    }

    @Override
    public void onSwipe(SlideRow row, boolean open) {
        // Opening a row replaces any other open row; a swipe to close clears the open row even
        // when it was another row.
        mOpenPosition = open ? row.position : -1;
        notifyDataSetChanged();
    }

    // getView builds the rows, so CursorAdapter's own pair is never used.

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Routes CursorAdapter's own view creation to the 3-argument form, with nothing to reuse.
        return newView(context, cursor, (View) null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The idle flag follows every state change, and the visible range is reported only when
        // the list stops.
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            // Both positions are inclusive and count header rows of the list.
            onVisibleRangeChanged(view.getFirstVisiblePosition(), view.getLastVisiblePosition());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
