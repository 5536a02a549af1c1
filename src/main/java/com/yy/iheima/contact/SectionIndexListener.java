/*
 * Drives the large letter overlay of the all-contacts page from its index bar.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.widget.AlphabetBar;

/**
 * The index bar of the all-contacts page shows the touched section's letter big while the finger
 * is on the bar (the bar itself moves the list to the section).
 */
final class SectionIndexListener implements AlphabetBar.OnLetterChangedListener {
    final AllContactFragment fragment;

    SectionIndexListener(AllContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLetterSelected(int index) {
        String title = fragment.contactAdapter.getSectionTitle(index);
        // Only a null title hides the overlay here; an empty title is shown as it is.
        if (title == null) {
            fragment.floatText.setVisibility(View.GONE);
            return;
        }
        fragment.floatText.setText(title);
        fragment.floatText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReleased() {
        // The overlay hides when the finger leaves the bar.
        fragment.floatText.setVisibility(View.GONE);
    }
}
