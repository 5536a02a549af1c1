/*
 * Resets the blacklist search whenever its text field is emptied, whether by typing or by the
 * clear button, by dropping the stored key and result and hiding the result view.
 */
package com.yy.iheima.settings;

import android.widget.EditText;

import com.yy.iheima.widget.ClearableEditText;

class BlacklistSearchClearListener implements ClearableEditText.ClearableEditTextListener {
    final AddBlacklistActivity activity;

    BlacklistSearchClearListener(AddBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(EditText editText, String s) {
        // A non-empty change keeps the current result; searches only start from
        // BlacklistSearchActionListener.
        if (s == null || s.length() == 0) {
            clearSearchState();
        }
    }

    @Override
    public void onSearchCleared() {
        clearSearchState();
    }

    private void clearSearchState() {
        this.activity.searchKey = null;
        this.activity.searchResult = null;
        // 8 is View.GONE, so the hidden view takes no layout space.
        this.activity.resultAnimator.setVisibility(8);
    }
}
