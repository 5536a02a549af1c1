/*
 * Click handler that closes the given dialog and opens FillPhoneNumberActivity in register mode.
 * The login activity is not finished, so back returns to it.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * "No account yet": goes to sign up.
 */
class RegisterClickListener implements View.OnClickListener {
    final LoginByAllActivity activity;
    final Dialog dialog;

    RegisterClickListener(LoginByAllActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, FillPhoneNumberActivity.class);
        intent.putExtra(FillPhoneNumberActivity.EXTRA_OPERATION, FillPhoneNumberActivity.OPERATION_REGISTER);
        activity.startActivity(intent);
    }
}
