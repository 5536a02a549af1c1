/*
 * Closes the dialog it was built with, then opens the forgot-password dialog on the all-in-one
 * login screen, in that order.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.view.View;

class DismissAndForgotClickListener implements View.OnClickListener {
    final Dialog dialog;
    final LoginByAllActivity activity;

    DismissAndForgotClickListener(LoginByAllActivity loginByAllActivity, Dialog dialog) {
        this.activity = loginByAllActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.showForgetPasswordDialog();
    }
}
