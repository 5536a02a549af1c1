/*
 * Listener of the AlphabetBar: onLetterChanged scrolls the list and shows floatTipView, and
 * onTouchUp hides it again.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.widget.ListView;

import com.yy.iheima.widget.AlphabetBar;

/**
 * A letter of the index bar moves the contact list to its section, and shows the letter big while
 * the finger is on the bar.
 */
final class AlphabetScrollListener implements AlphabetBar.OnLetterChangedListener {
    final ContactFragment fragment;

    AlphabetScrollListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLetterChanged(int index) {
        // Until the adapter and the list exist, a letter does nothing.
        if (fragment.adapter == null || fragment.contactListView == null) {
            return;
        }
        ListView list = fragment.contactListView.getListView();
        // The list's header rows shift the target. A section starting at adapter position 5, with
        // 2 headers, selects row 5 + 2 - 1 = 6.
        list.setSelection(fragment.adapter.getPositionForSection(index) + list.getHeaderViewsCount() - 1);
        String title = fragment.adapter.getSectionTitle(index);
        // Without a title the tip keeps its previous state.
        if (fragment.floatTipView != null && title != null) {
            fragment.floatTipView.setText(title);
            fragment.floatTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTouchUp() {
        if (fragment.floatTipView != null) {
            fragment.floatTipView.setVisibility(View.GONE);
        }
    }
}
