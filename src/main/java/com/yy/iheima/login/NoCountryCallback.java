/*
 * Click handler for the alert's button: closes the dialog on FillPhoneNumberActivity, then calls
 * its onUILastDeinit, in that order.
 */
package com.yy.iheima.login;

import android.view.View;

/**
 * The "choose a country first" alert: its button opens the country list.
 */
class NoCountryCallback implements View.OnClickListener {
    final FillPhoneNumberActivity activity;

    NoCountryCallback(FillPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.onUILastDeinit();
    }
}
