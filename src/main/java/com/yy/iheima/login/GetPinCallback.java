/*
 * Receives the result of a PIN request for the SMS login screen and writes the outcome into the
 * activity's statistics parameters. On success it keeps the SMS template. On failure it shows a
 * toast and, except for code 522, stops the countdown and restores the resend button.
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

class GetPinCallback implements AppInfo {
    final LoginBySmsActivity activity;

    GetPinCallback(LoginBySmsActivity loginBySmsActivity) {
        this.activity = loginBySmsActivity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onGetPINSucceed(int i, String str, int i2) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "get pin code success, SMS template:" + str);
        this.activity.dataManager.putParam("error_code", "0");
        // error_code 0 marks success, and c_code is the third argument written as text, e.g. 86
        // becomes "86".
        this.activity.dataManager.putParam("c_code", i2 + "");
        // The template is kept so that SmsCodeReceivedListener can pass it to parseSmsContent when
        // a message arrives.
        this.activity.pendingCode = str;
    }

    @Override
    public void onGetPINFailed(int i, int i2) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "get pin code failed " + i2);
        this.activity.dataManager.putParam("error_code", i2 + "");
        this.activity.dataManager.putParam("c_code", "0");
        // Code 522 only shows the pin_already_sent toast with the formatted number and leaves the
        // countdown running. Any other code shows the mapped error, stops the countdown and
        // enables the resend button.
        if (i2 != 522) {
            Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, i2), 1).show();
            this.activity.cancelCountdown();
            this.activity.resendButton.setEnabled(true);
            // resendMode 1 labels the button verify_resend and 2 labels it retry. Any other mode
            // keeps the text the countdown last set.
            if (this.activity.resendMode == 1) {
                this.activity.resendButton.setText(this.activity.getString(R.string.verify_resend));
            } else if (this.activity.resendMode == 2) {
                this.activity.resendButton.setText(this.activity.getString(R.string.retry));
            }
        } else {
            Toast.makeText(this.activity, this.activity.getString(R.string.pin_already_sent, new Object[]{PhoneNumUtil.formatPhoneNumber(this.activity, this.activity.phoneNumber, this.activity.countryCode)}), 1).show();
        }
    }
}
