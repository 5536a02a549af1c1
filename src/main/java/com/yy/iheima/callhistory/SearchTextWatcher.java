/*
 * Passes every change of a search dialog's text to the dialog, trimmed, and shows or hides the
 * clear button to match.
 */
package com.yy.iheima.callhistory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Hands each change of a search dialog's text to the dialog; the clear button shows while there
 * is text.
 */
class SearchTextWatcher implements TextWatcher {
    final BaseSearchDialog dialog;

    SearchTextWatcher(BaseSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so spaces alone count as empty: the clear button hides and the
        // dialog gets an empty search. Example: "  ab " reaches the dialog as "ab".
        String text = s == null ? "" : s.toString().trim();
        dialog.iv_clear_search.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
        // Called on every change, including deletions, so the dialog always sees the current text.
        dialog.onSearchChanged(text);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
