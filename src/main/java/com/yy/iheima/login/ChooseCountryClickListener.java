/*
 * Dismisses the alert and then opens the country list, so the alert is not left above the list.
 */
package com.yy.iheima.login;

import android.view.View;

/**
 * The "choose a country first" alert of the login: its button opens the country list.
 */
class ChooseCountryClickListener implements View.OnClickListener {
    final LoginByAllActivity activity;

    ChooseCountryClickListener(LoginByAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.openCountrySelection();
    }
}
