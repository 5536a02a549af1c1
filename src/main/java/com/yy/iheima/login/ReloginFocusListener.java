package com.yy.iheima.login;

import android.view.View;

/**
 * Relayouts the relogin screen whenever the password field gains or loses focus.
 */
class ReloginFocusListener implements View.OnFocusChangeListener {
    final ReloginActivity activity;

    ReloginFocusListener(ReloginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (view == activity.passwordInput) {
            // Focus gained passes false and focus lost passes true to adjustScrollForKeyboard.
            activity.adjustScrollForKeyboard(!focus);
        }
    }
}
