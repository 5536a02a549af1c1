/*
 * Calls onInputFocused when the first sign-up field gains focus; losing focus does nothing.
 */
package com.yy.iheima.login;

import android.view.View;

class SignupFirstFieldFocusListener implements View.OnFocusChangeListener {
    final SignupProfileActivity activity;

    SignupFirstFieldFocusListener(SignupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.onInputFocused();
        }
    }
}
