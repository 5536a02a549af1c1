/*
 * Link handler that sets loginMode to 3 before calling openRadar, so the mode is already in place
 * when openRadar runs. The tap is then reported as a statistics event.
 */
package com.yy.iheima.login;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.LinkTextView;

class LoginByEmailClickListener implements LinkTextView.LinkClickListener {
    final LoginByAllActivity activity;

    LoginByEmailClickListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    public void onClick() {
        this.activity.loginMode = 3;
        this.activity.openRadar();
        StatReporter.reportEvent("LoginByAll_byEmail", null);
    }
}
