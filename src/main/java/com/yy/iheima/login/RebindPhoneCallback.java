/*
 * Finishes a phone rebind on the SMS login screen. On success it points the stored contact phone,
 * user name and login phone at the new number, then calls submitPasswordRegister with the kept
 * password. On failure it hides the progress dialog and shows a short error toast, and code 524
 * also resets the resend button.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class RebindPhoneCallback implements ServiceCallback2 {
    /**
     * The new number as a long, written as the active phone only when the code came from a
     * received SMS.
     */
    final long phone;
    final String password;
    final LoginBySmsActivity activity;

    RebindPhoneCallback(LoginBySmsActivity loginBySmsActivity, long j, String str) {
        this.activity = loginBySmsActivity;
        this.phone = j;
        this.password = str;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        // All service writes share one try, so a YYServiceUnboundException skips the rest of them.
        // submitPasswordRegister below still runs either way.
        try {
            ContactInfoUtils.updatePhone(this.activity, ConfigOutlets.getUid(), this.activity.phoneNumber);
            // The user name and login phone get the normalized number, while the contact update
            // above gets activity.phoneNumber as it stands.
            ConfigOutlets.setUserName(PhoneNumUtil.normalizePhone(this.activity.phoneNumber));
            ConfigOutlets.setLoginPhone(this.activity.getApplicationContext(), PhoneNumUtil.normalizePhone(this.activity.phoneNumber));
            if (this.activity.autoFilledFromSms) {
                ConfigOutlets.setActivePhone(this.activity.getApplicationContext(), this.phone);
                this.activity.autoFilledFromSms = false;
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        this.activity.submitPasswordRegister(this.activity.phoneNumber, this.password);
    }

    @Override
    public void onFailure(int i) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "getPinCodeForRebindPhone onOpFailed " + i);
        this.activity.dismissProgressDialog();
        // 0 is Toast.LENGTH_SHORT, unlike the long toasts in the other PIN callbacks.
        Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, i), 0).show();
        // Only 524 stops the countdown and enables the resend button. Other codes leave the
        // countdown running.
        if (i == 524) {
            this.activity.cancelCountdown();
            this.activity.resendButton.setEnabled(true);
            if (this.activity.resendMode == 2) {
                this.activity.resendButton.setText(this.activity.getString(R.string.retry));
            } else {
                this.activity.resendButton.setText(this.activity.getString(R.string.verify_resend));
            }
        }
    }
}
