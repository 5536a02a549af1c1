/*
 * Handles the dialog button that sends a registered phone number back to the login screen. It
 * passes the number and the chosen country code along and closes the fill-number screen.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * "This number is registered": going back to the login, with the number filled in.
 */
class BackToLoginClickListener implements View.OnClickListener {
    final FillPhoneNumberActivity activity;
    final Dialog dialog;
    final String phone;

    BackToLoginClickListener(FillPhoneNumberActivity activity, Dialog dialog, String phone) {
        this.activity = activity;
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes, so it is not left attached to a
        // finishing window.
        dialog.dismiss();
        Intent intent = new Intent(activity, LoginByAllActivity.class);
        intent.putExtra(FillPhoneNumberActivity.EXTRA_LOGIN_MODE_PHONE_NUMBER, phone);
        intent.putExtra(FillPhoneNumberActivity.EXTRA_LOGIN_MODE_COUNTRY_CODE, activity.selectedCountry.code);
        activity.startActivity(intent);
        // Finishing removes this screen, so Back from the login does not return to it.
        activity.finish();
    }
}
