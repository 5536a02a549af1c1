/*
 * Handles the result of registering a phone with a PIN on the SMS login screen. Both data
 * callbacks end in onRegisterSucceed or onRegisterFailed. Success builds a UserRegisterInfo from
 * the phone, country code, PIN, invite code and returned data, then opens the profile step.
 * Failure branches on the code into conflict handling, an error toast, or a reset of the resend
 * button.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.statis.StatisSendManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.callback.RawDataCallback;

import sg.bigo.R;

class RegisterByPinCallback implements RawDataCallback {
    /**
     * The number as a long, copied into the register info on success.
     */
    final long phone;
    /**
     * The PIN that was sent, copied into the info as verifyCode.
     */
    final String pinCode;
    final LoginBySmsActivity activity;

    RegisterByPinCallback(LoginBySmsActivity loginBySmsActivity, long j, String str) {
        this.activity = loginBySmsActivity;
        this.phone = j;
        this.pinCode = str;
    }

    /** The server's answer to the code check: the data is the number's verification stamp. */
    @Override
    public void onData(byte[] data) throws RemoteException {
        onRegisterSucceed(data);
    }

    @Override
    public void onDataWithCode(int code, byte[] data) throws RemoteException {
        // Code 0 takes the success path. Any other code goes to the failure path with the same
        // data.
        if (code == 0) {
            onRegisterSucceed(data);
        } else {
            onRegisterFailed(code, data);
        }
    }

    void onRegisterSucceed(byte[] bArr) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "register phone and login by pin success");
        this.activity.cancelCountdown();
        this.activity.dismissProgressDialog();
        UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
        userRegisterInfo.phone = this.phone;
        userRegisterInfo.countryCode = this.activity.countryCode;
        userRegisterInfo.verifyCode = this.pinCode;
        // Null data leaves extraInfo unset. Other data is decoded with the platform default
        // charset.
        if (bArr != null) {
            userRegisterInfo.extraInfo = new String(bArr);
        }
        // A code filled in from SMS gives registerType 2 and a typed code gives 1. Only the typed
        // case completes and sends the SMS statistics, and the parameters are cleared only when a
        // report string was built.
        if (this.activity.autoFilledFromSms) {
            userRegisterInfo.registerType = 2;
        } else {
            userRegisterInfo.registerType = 1;
            this.activity.dataManager.putParam("isReceived", "1");
            this.activity.dataManager.putParam("inputType", "2");
            this.activity.dataManager.putParam("error_code", "0");
            this.activity.dataManager.cancelTimeout();
            this.activity.dataManager.collectSimInfo("0");
            if (this.activity.dataManager.hasParams()) {
                String sendInfo = this.activity.dataManager.buildReportJson(0, 0);
                if (sendInfo != null) {
                    BigoLog.info(LoginBySmsActivity.TAG, "Sms statis info is sending to server, sendInfo = " + sendInfo);
                    StatisSendManager.getInstance().sendStatis(sendInfo);
                    this.activity.dataManager.clearParams();
                }
            }
        }
        // Cleared in both cases, so a later attempt starts as not auto-filled.
        this.activity.autoFilledFromSms = false;
        userRegisterInfo.inviteCode = this.activity.inviteCode;
        BigoLog.info(LoginBySmsActivity.TAG, "gotoProfileActivity pinCode(" + this.pinCode + ") inviteCode(" + this.activity.inviteCode + ")");
        LoginBySmsActivity.gotoProfileActivity(this.activity, userRegisterInfo);
    }

    void onRegisterFailed(int i, byte[] bArr) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "register phone and login by pin failed " + i);
        // Once the activity is finished, the result is only logged and no UI is touched.
        if (!this.activity.isFinished()) {
            this.activity.dismissProgressDialog();
            // With code 409, fromType 4 skips the dialog and goes to the profile step with the
            // phone marked used and the returned data. Other fromTypes show the conflict dialog
            // with the same values.
            if (i == 409) {
                if (this.activity.fromType == 4) {
                    UserRegisterInfo userRegisterInfo = new UserRegisterInfo();
                    LoginBySmsActivity.fillRegisterInfo(this.activity, userRegisterInfo, this.activity.phoneNumber, true, bArr);
                    LoginBySmsActivity.gotoProfileActivity(this.activity, userRegisterInfo);
                    return;
                }
                LoginBySmsActivity.showConflictDialog(this.activity, this.activity.phoneNumber, true, bArr);
                return;
            }
            Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, i), 1).show();
            // Code 524 also stops the countdown and enables the resend button. Other codes only
            // show the toast.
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

    @Override
    public IBinder asBinder() {
        return null;
    }
}
