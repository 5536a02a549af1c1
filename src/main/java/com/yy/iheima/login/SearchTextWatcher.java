/*
 * Acts only in afterTextChanged. The trimmed text decides both whether the clear button is visible
 * and whether filterCountries or showAllCountries runs.
 */
package com.yy.iheima.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the country list as the search text changes; an empty search shows the whole list.
 */
class SearchTextWatcher implements TextWatcher {
    final CountrySelectionActivity activity;

    SearchTextWatcher(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes a search of only spaces behave like an empty one: the clear button is
        // hidden and the full list is shown.
        String text = s.toString().trim();
        activity.clearSearchButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        if (text.length() > 0) {
            activity.filterCountries(text);
        } else {
            activity.showAllCountries();
        }
    }
}
