/*
 * Enables LoginBySmsActivity's check button only while the code field holds non-blank text; only
 * afterTextChanged acts.
 */
package com.yy.iheima.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The sign-up's check button works only once a code is typed.
 */
class PinTextWatcher implements TextWatcher {
    final LoginBySmsActivity activity;

    PinTextWatcher(LoginBySmsActivity activity) {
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
        // If checkButton is null, the change is ignored.
        if (activity.checkButton != null) {
            // The text is trimmed first, so a code made only of spaces keeps the button disabled.
            activity.checkButton.setEnabled(s.toString().trim().length() > 0);
        }
    }
}
