/*
 * AppInfo callback for the code request of ForgetPasswordActivity. It writes the outcome into
 * loginPrefs under "error_code", "0" on success and the reason otherwise. On success it also
 * stores the SMS template on the activity, for reading the code later.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.widget.Toast;

import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.lbs.AppInfo;

import sg.bigo.R;

/**
 * Answer of the code request of the password reset: the SMS template is kept to read the code
 * out of the message; a failure stops the countdown and lets the user ask again.
 */
class PinRequestCallback implements AppInfo {
    final ForgetPasswordActivity activity;

    PinRequestCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onGetPINSucceed(int seq, String smsTemplate, int replyType) {
        activity.smsTemplate = smsTemplate;
        activity.loginPrefs.putParam("error_code", "0");
    }

    @Override
    public void onGetPINFailed(int seq, int reason) {
        activity.loginPrefs.putParam("error_code", String.valueOf(reason));
        // The countdown is stopped and the resend button is re-enabled with its resend label, so
        // the user can ask again at once.
        activity.cancelCountdown();
        activity.resendButton.setEnabled(true);
        activity.resendButton.setText(activity.getString(R.string.verify_resend));
        Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, reason), Toast.LENGTH_LONG).show();
    }
}
