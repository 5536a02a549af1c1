/*
 * Receives the result of a PIN request for rebinding the phone on the SMS login screen and records
 * the outcome in the statistics parameters. On success it keeps the SMS template for reading the
 * incoming message. On failure other than code 522 it shows the mapped error, stops the countdown
 * and restores the resend button.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.lbs.AppInfo;

import sg.bigo.R;

class RebindGetPinCallback implements AppInfo {
    final LoginBySmsActivity activity;

    RebindGetPinCallback(LoginBySmsActivity loginBySmsActivity) {
        this.activity = loginBySmsActivity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onGetPINSucceed(int i, String str, int i2) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "getPinCodeForRebindPhone onGetPINSucceed");
        this.activity.dataManager.putParam("error_code", "0");
        // c_code is the third argument written as text, and error_code 0 marks success.
        this.activity.dataManager.putParam("c_code", i2 + "");
        this.activity.pendingCode = str;
        // When the first argument is 409, a dialog also shows setting_phone_rebind_used with the
        // formatted number. The template stays stored and nothing else is undone.
        if (i == 409) {
            this.activity.showDialogWithMessage(0, this.activity.getString(R.string.setting_phone_rebind_used, new Object[]{PhoneNumUtil.formatPhoneNumber(this.activity, this.activity.phoneNumber, this.activity.countryCode)}), null);
        }
    }

    @Override
    public void onGetPINFailed(int i, int i2) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "getPinCodeForRebindPhone onGetPINFailed " + i2);
        this.activity.dataManager.putParam("error_code", i2 + "");
        this.activity.dataManager.putParam("c_code", "0");
        // Code 522 only shows the pin_already_sent toast and leaves the countdown running.
        if (i2 == 522) {
            Toast.makeText(this.activity, this.activity.getString(R.string.pin_already_sent, new Object[]{PhoneNumUtil.formatPhoneNumber(this.activity, this.activity.phoneNumber, this.activity.countryCode)}), 1).show();
        } else {
            Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, i2), 1).show();
            this.activity.cancelCountdown();
            this.activity.resendButton.setEnabled(true);
            // Unlike GetPinCallback, any mode other than 2, including 1, gets verify_resend here.
            if (this.activity.resendMode == 2) {
                this.activity.resendButton.setText(this.activity.getString(R.string.retry));
            } else {
                this.activity.resendButton.setText(this.activity.getString(R.string.verify_resend));
            }
        }
    }
}
