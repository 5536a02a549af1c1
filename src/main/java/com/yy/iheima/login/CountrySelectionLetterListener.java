/*
 * Drives the floating letter shown over the country list while the alphabet bar is touched.
 */
package com.yy.iheima.login;

import android.text.TextUtils;

import com.yy.iheima.widget.AlphabetBar;

class CountrySelectionLetterListener implements AlphabetBar.AlphabetBarListener {
    final CountrySelectionActivity activity;

    CountrySelectionLetterListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchUp() {
        // 8 is View.GONE, so releasing the bar hides the letter.
        activity.floatingLetterView.setVisibility(8);
    }

    @Override
    public void onLetterChanged(int index) {
        String letter = activity.adapter.getSectionLetter(index);
        // isEmpty is also true for null, so an index with no section letter hides the overlay
        // instead of showing blank text.
        if (TextUtils.isEmpty(letter)) {
            activity.floatingLetterView.setVisibility(8);
            return;
        }
        activity.floatingLetterView.setVisibility(0);
        activity.floatingLetterView.setText(letter);
    }
}
