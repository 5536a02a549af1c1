package com.yy.iheima.login;

import android.content.Intent;
import android.view.View;

import sg.bigo.R;

/**
 * "We will send a code to this number": confirming goes to the code screen of the SMS login.
 */
class PinConfirmDialogListener implements View.OnClickListener {
    final FillPhoneNumberActivity activity;
    final String phone;

    PinConfirmDialogListener(FillPhoneNumberActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        if (v.getId() == R.id.btn_positive) {
            Intent intent = new Intent(activity, LoginBySmsActivity.class);
            intent.putExtra("extra_country_code", activity.selectedCountry.code);
            intent.putExtra("extra_phone", phone);
            intent.putExtra("extra_from", FillPhoneNumberActivity.OPERATION_LOGIN_BY_SMS);
            activity.startActivity(intent);
        }
    }
}
