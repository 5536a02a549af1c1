/*
 * Handles the dialog button that signs up a registered number again anyway. It opens the SMS code
 * screen with the country code, the number and the register-again operation.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * "This number is registered": signing up again anyway goes on to the code screen.
 */
class ContinueRegisterClickListener implements View.OnClickListener {
    final FillPhoneNumberActivity activity;
    final View dialogView;
    final Dialog dialog;
    final String phone;

    ContinueRegisterClickListener(FillPhoneNumberActivity activity, View dialogView, Dialog dialog, String phone) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(activity, LoginBySmsActivity.class);
        // These extras use literal key strings, so they must match the keys the SMS screen reads.
        intent.putExtra("extra_country_code", activity.selectedCountry.code);
        intent.putExtra("extra_phone", phone);
        intent.putExtra("extra_from", FillPhoneNumberActivity.OPERATION_REGISTER_AGAIN);
        // This screen is not finished, so Back from the code screen returns here.
        activity.startActivity(intent);
    }
}
