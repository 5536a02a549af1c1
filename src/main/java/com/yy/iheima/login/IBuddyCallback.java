/*
 * Handles the two choices of the forgot-password dialog. Any click dismisses the dialog. A click
 * on the email view opens the email reset, and a click on the SMS view opens the fill-number
 * screen in login-by-SMS mode.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * The "forgot password" choice: reset by email, or log in with a code sent by SMS.
 */
class IBuddyCallback implements View.OnClickListener {
    final LoginByAllActivity activity;
    final View emailView;
    final View smsView;
    final Dialog dialog;

    IBuddyCallback(LoginByAllActivity activity, View emailView, View smsView, Dialog dialog) {
        this.activity = activity;
        this.emailView = emailView;
        this.smsView = smsView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed for every click, including one on any other view, which then
        // starts nothing.
        dialog.dismiss();
        // Views are compared by identity, so this listener must be set on exactly the views passed
        // to the constructor.
        if (v == emailView) {
            activity.startActivity(new Intent(activity, ResetPwByEmailActivity.class));
        } else if (v == smsView) {
            Intent intent = new Intent(activity, FillPhoneNumberActivity.class);
            intent.putExtra(FillPhoneNumberActivity.EXTRA_OPERATION, FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS);
            activity.startActivity(intent);
        }
    }
}
