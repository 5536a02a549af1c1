/*
 * Moves focus from the login fields to the touched background and hides the keyboard. It does not
 * consume the touch.
 */
package com.yy.iheima.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the login form's background takes the focus off the fields and hides the keyboard.
 */
class BackgroundTouchListener implements View.OnTouchListener {
    final LoginByAllActivity activity;

    BackgroundTouchListener(LoginByAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The background is made focusable here, so requestFocus can take focus from the input
        // fields.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // After requestFocus, the current focus is the background view, and its window is passed
        // to hideKeyboard.
        activity.hideKeyboard(activity.getCurrentFocus());
        // Returning false leaves the touch for the view's own handling.
        return false;
    }
}
