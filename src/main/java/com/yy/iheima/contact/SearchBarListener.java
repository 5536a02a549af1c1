/*
 * Drives the large letter overlay of the friends page from the alphabet bar.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.widget.AlphabetBar;

/**
 * Shows the touched section's letter big over the friends page while the alphabet bar is touched.
 */
final class SearchBarListener implements AlphabetBar.AlphabetBarListener {
    final YFriendFragment fragment;

    SearchBarListener(YFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSectionSelected(int index) {
        String title = fragment.contactAdapter.getSectionTitle(index);
        // A null or empty section title hides the overlay instead of showing a blank one.
        if (title == null || title.length() == 0) {
            fragment.floatView.setVisibility(View.GONE);
            return;
        }
        fragment.floatView.setVisibility(View.VISIBLE);
        fragment.floatView.setText(title);
    }

    @Override
    public void onRelease() {
        // Lifting the finger always hides the overlay, whatever section was last shown.
        fragment.floatView.setVisibility(View.GONE);
    }
}
