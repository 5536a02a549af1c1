/*
 * Clears the country search field. The field's own text listeners then see the empty query.
 */
package com.yy.iheima.login;

import android.view.View;

/**
 * Empties the country search.
 */
class ClearSearchClickListener implements View.OnClickListener {
    final CountrySelectionActivity activity;

    ClearSearchClickListener(CountrySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEditText.setText("");
    }
}
