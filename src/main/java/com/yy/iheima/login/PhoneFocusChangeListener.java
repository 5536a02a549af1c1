/*
 * Calls the activity's openRadar whenever the number field gains focus; losing focus does nothing.
 */
package com.yy.iheima.login;

import android.view.View;

/**
 * Scrolls the form down when the number field takes focus.
 */
class PhoneFocusChangeListener implements View.OnFocusChangeListener {
    final FillPhoneNumberActivity activity;

    PhoneFocusChangeListener(FillPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.openRadar();
        }
    }
}
