/*
 * Completes a dial-back after the number check returns. A valid number is dialled through
 * CallUtils.dialVoipNumber using the outer callback's activity, free-minute flag and result
 * callback. An invalid number closes the progress dialog and shows a toast naming the display
 * number.
 */
package com.yy.iheima.util;

import android.widget.Toast;

import com.yy.iheima.BaseActivity;

import sg.bigo.R;

class DialBackVerifyCallback implements PhoneNumUtil.PhoneValidationCallback {
    final DialBackCallback outer;
    final String dialNumber;
    final String displayNumber;
    
    DialBackVerifyCallback(DialBackCallback outer, String dialNumber, String displayNumber) {
        this.outer = outer;
        this.dialNumber = dialNumber;
        this.displayNumber = displayNumber;
    }
    
    @Override
    public void onValidated(boolean valid) {
        if (valid) {
            CallUtils.dialVoipNumber(outer.activity, dialNumber, displayNumber, outer.freeCheck, outer.callback);
        } else {
            // The dialog is closed only on failure. On success it is left open while
            // dialVoipNumber takes over.
            if (outer.activity instanceof BaseActivity) {
                ((BaseActivity)outer.activity).dismissProgressDialog();
            }
            String info = outer.activity.getString(R.string.invalid_phone_no, displayNumber);
            Toast.makeText(outer.activity, info, Toast.LENGTH_SHORT).show();
        }
    }
}
