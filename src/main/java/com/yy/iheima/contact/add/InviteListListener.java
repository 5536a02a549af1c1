/*
 * Serves both as the invite list's index-bar listener and as its scroll listener.
 */
package com.yy.iheima.contact.add;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.yy.iheima.widget.AlphabetBar;

/**
 * The invite list's index bar moves the list to a letter's section; scrolling the list puts the
 * keyboard of the search box away.
 */
final class InviteListListener implements AlphabetBar.OnLetterChangedListener, AbsListView.OnScrollListener {
    final InviteMultiFriendsActicity activity;

    InviteListListener(InviteMultiFriendsActicity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(int index) {
        // A negative position means the section has no row, so the list stays where it is.
        int position = activity.adapter.getPositionForSection(index);
        if (position >= 0) {
            // setSelection counts header views but the adapter's positions do not. For example,
            // position 5 with one header selects row 6.
            activity.listView.setSelection(position + activity.listView.getHeaderViewsCount());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll that the finger starts hides the keyboard; a fling or programmatic scroll
        // does not.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = activity.getCurrentFocus();
            // Without a focused view there is no window token, and so no keyboard to hide.
            if (imm != null && focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
