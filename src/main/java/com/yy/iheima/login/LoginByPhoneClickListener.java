/*
 * Link handler that sets loginMode to 4 before calling openRadar, so the mode is already in place
 * when openRadar runs. The tap is then reported as a statistics event.
 */
package com.yy.iheima.login;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.LinkTextView;

class LoginByPhoneClickListener implements LinkTextView.LinkClickListener {
    final LoginByAllActivity activity;

    LoginByPhoneClickListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    public void onClick() {
        this.activity.loginMode = 4;
        this.activity.openRadar();
        StatReporter.reportEvent("LoginByAll_byPhone", null);
    }
}
