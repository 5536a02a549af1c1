/*
 * Filters the share-contact list as the search text changes; when the query is blank, it restores
 * the full list and hides the clear icon.
 */
package com.yy.iheima.contact;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final ShareContactActivity activity;

    SearchTextWatcher(ShareContactActivity activity2) {
        this.activity = activity2;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @SuppressLint({"DefaultLocale"})
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // After trim, input made only of spaces counts as empty, and keyword is never null.
        String keyword = s.toString().trim();
        if (keyword == null || keyword.equalsIgnoreCase("")) {
            // 8 is View.GONE and 0 is View.VISIBLE. On empty input the search results are cleared
            // and the adapter gets allContacts back.
            this.activity.clearSearchIv.setVisibility(8);
            this.activity.searchResults.clear();
            this.activity.adapter.setContacts(this.activity.allContacts);
            return;
        }
        this.activity.clearSearchIv.setVisibility(0);
        // Non-empty input shows the clear icon and filters by the trimmed keyword.
        this.activity.filterContacts(keyword);
    }
}
