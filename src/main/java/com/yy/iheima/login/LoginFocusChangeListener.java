/*
 * Scrolls the all-in-one login form when one of its three inputs gains or loses focus. The id and
 * telephone inputs pass true to scrollForInput, and the password input passes false.
 */
package com.yy.iheima.login;

import android.view.View;

class LoginFocusChangeListener implements View.OnFocusChangeListener {
    final LoginByAllActivity activity;

    LoginFocusChangeListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        if (view == this.activity.mInputId) {
            LoginByAllActivity.scrollForInput(this.activity, true);
        } else if (view == this.activity.mInputTelephone) {
            LoginByAllActivity.scrollForInput(this.activity, true);
        } else if (view == this.activity.mInputPassword) {
            LoginByAllActivity.scrollForInput(this.activity, false);
        }
    }
}
