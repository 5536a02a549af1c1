/*
 * Receives the result of the phone validation and closes the progress dialog either way. A valid
 * number goes to onPhoneSubmitted with both its raw and display forms; an invalid one shows an
 * alert that names the display form.
 */
package com.yy.iheima.login;

import com.yy.iheima.util.PhoneNumUtil;

import sg.bigo.R;

/**
 * Answer of the number check: a number the server takes goes on to the next step, another one
 * is refused with an alert.
 */
class SendCodeCallback implements PhoneNumUtil.PhoneValidationCallback {
    final FillPhoneNumberActivity activity;
    final String phone;
    final String phoneDisplay;

    SendCodeCallback(FillPhoneNumberActivity activity, String phone, String phoneDisplay) {
        this.activity = activity;
        this.phone = phone;
        this.phoneDisplay = phoneDisplay;
    }

    @Override
    public void onValidated(boolean valid) {
        activity.dismissProgressDialog();
        if (valid) {
            activity.onPhoneSubmitted(phone, phoneDisplay);
        } else {
            activity.showTextAlert(R.string.info, activity.getString(R.string.invalid_phone_no, phoneDisplay), null);
        }
    }
}
