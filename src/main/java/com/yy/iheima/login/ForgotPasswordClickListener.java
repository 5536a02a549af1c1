/*
 * Link handler that opens the forgot-password dialog on the all-in-one login screen and reports
 * the tap as a statistics event.
 */
package com.yy.iheima.login;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.LinkTextView;

class ForgotPasswordClickListener implements LinkTextView.LinkClickListener {
    final LoginByAllActivity activity;

    ForgotPasswordClickListener(LoginByAllActivity loginByAllActivity) {
        this.activity = loginByAllActivity;
    }

    @Override
    public void onClick() {
        this.activity.showForgetPasswordDialog();
        StatReporter.reportEvent("LoginByAll_Forgot", null);
    }
}
