/*
 * Receives its own scroll events and passes each one first to its adapter, when that adapter is a
 * scroll listener, and then to any listener the screen sets. It never hands the list's real scroll
 * listener slot to anyone else.
 */
package com.yy.iheima.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List view that passes its scroll events to its adapter as well, when the adapter listens to
 * them (SlideMenuLazyCursorAdapter), so the adapter learns when the list rests and which rows
 * show; a scroll listener set by the screen still gets every event.
 */
public class LazyListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollListener mUserListener;

    public LazyListView(Context context) {
        this(context, null);
    }

    public LazyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to itself through the superclass. The override below only records the
        // screen's listener, so this registration is never replaced.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserListener = l;
    }

    private OnScrollListener adapterListener() {
        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter when it has headers or footers, so the wrapper is unwrapped
        // before the check.
        if (adapter instanceof android.widget.WrapperListAdapter) {
            adapter = ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof OnScrollListener ? (OnScrollListener) adapter : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapter is looked up on every event, so a newly set adapter is picked up with no
        // extra setup.
        OnScrollListener a = adapterListener();
        if (a != null) {
            a.onScrollStateChanged(view, scrollState);
        }
        if (mUserListener != null) {
            mUserListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        OnScrollListener a = adapterListener();
        if (a != null) {
            a.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mUserListener != null) {
            mUserListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
