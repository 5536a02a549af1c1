/*
 * Calls onInputFocused when the second sign-up field gains focus; losing focus does nothing.
 */
package com.yy.iheima.login;

import android.view.View;

class SignupSecondFieldFocusListener implements View.OnFocusChangeListener {
    final SignupProfileActivity activity;

    SignupSecondFieldFocusListener(SignupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.onInputFocused();
        }
    }
}
