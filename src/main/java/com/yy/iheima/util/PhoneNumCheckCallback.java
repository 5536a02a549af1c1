/*
 * Acts on the result of a phone number check. A valid number is dialled with
 * CallUtils.dialVoipNumber using the stored dial number, display number, free-minute flag and
 * callback. An invalid number closes the progress dialog and shows a toast with the display
 * number.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.status.ErrorCodes;

import sg.bigo.R;

final class PhoneNumCheckCallback implements PhoneNumUtil.PhoneValidationCallback {
    final Activity activity;
    final String dialNumber;
    final String displayNumber;
    final boolean freeCheck;
    final ErrorCodes callback;
    
    PhoneNumCheckCallback(Activity activity, String dialNumber, String displayNumber, boolean freeCheck,
            ErrorCodes callback) {
        this.activity = activity;
        this.dialNumber = dialNumber;
        this.displayNumber = displayNumber;
        this.freeCheck = freeCheck;
        this.callback = callback;
    }
    
    @Override
    public void onValidated(boolean valid) {
        if (valid) {
            CallUtils.dialVoipNumber(activity, dialNumber, displayNumber, freeCheck, callback);
        } else {
            // The error callback is not notified for an invalid number; only the toast reports it.
            if (activity instanceof BaseActivity) {
                ((BaseActivity)activity).dismissProgressDialog();
            }
            String info = activity.getString(R.string.invalid_phone_no, displayNumber);
            Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
        }
    }
}
