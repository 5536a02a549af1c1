/*
 * Each constructor sets one of the two activity fields and leaves the other null. onSuccess and
 * onFailure branch on whether the forgot-password activity is present. On the SMS path, success
 * records the login phone, stops the countdown, reports the new uid and compares it with lastUid
 * to choose between the contact-sync question and the main UI. On both paths a failure hides the
 * progress dialog and shows a long toast with the mapped error.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.settings.PWSettingActivity;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.statis.StatisSendManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.service.ServiceCallback2;

/**
 * Result of a PIN-code login. From the SMS login it stores the login phone and routes to sync or
 * to the main UI; from the forgot-password screen it goes on to setting a new password, passing
 * the previous uid on.
 */
class PinLoginCallback implements ServiceCallback2 {
    /**
     * The number as a long. On success it is written as the active phone, and on the reset path
     * also as the login IMSI.
     */
    final long phone;
    /**
     * The uid from before this login. The SMS path compares it with the new uid, and the reset
     * path passes it to the password screen.
     */
    final int lastUid;
    final LoginBySmsActivity activity;
    final ForgetPasswordActivity resetActivity;

    PinLoginCallback(LoginBySmsActivity loginBySmsActivity, long phone, int lastUid) {
        this.activity = loginBySmsActivity;
        this.resetActivity = null;
        this.phone = phone;
        this.lastUid = lastUid;
    }

    PinLoginCallback(ForgetPasswordActivity forgetPasswordActivity, long phone, int lastUid) {
        this.activity = null;
        this.resetActivity = forgetPasswordActivity;
        this.phone = phone;
        this.lastUid = lastUid;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        if (this.resetActivity != null) {
            onResetLoginSuccess();
            return;
        }
        // Stays 0 when getUid throws, which differs from any nonzero lastUid and so leads to the
        // sync dialog.
        int i = 0;
        BigoLog.info(LoginBySmsActivity.TAG, "login with pin code success");
        try {
            ConfigOutlets.setLoginPhone(this.activity.getApplicationContext(), PhoneNumUtil.normalizePhone(this.activity.phoneNumber));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // Only a code filled in from a received SMS marks the phone as active. The flag is cleared
        // so the next attempt starts unset.
        if (this.activity.autoFilledFromSms) {
            try {
                ConfigOutlets.setActivePhone(this.activity.getApplicationContext(), this.phone);
            } catch (YYServiceUnboundException e2) {
                e2.printStackTrace();
            }
            this.activity.autoFilledFromSms = false;
        }
        this.activity.cancelCountdown();
        this.activity.dismissProgressDialog();
        AppStatusPrefs.setRunningStatus(this.activity, 4);
        try {
            i = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e3) {
            e3.printStackTrace();
        }
        // The uid goes to StatState and to HiidoSDK login reporting before the screen choice, on
        // both branches below.
        StatState.uid = i;
        HiidoSDK.instance().reportLogin(StatState.uid);
        Log.d("mark", "logined, last uid:" + this.lastUid + ",cur uid:" + i);
        // A uid that differs from the one before this login shows the contact-sync dialog and
        // keeps this screen open. The same uid goes straight to the main UI and closes the screen.
        if (i != this.lastUid) {
            this.activity.showContactSyncDialog();
            return;
        }
        FragmentTabs.startMainUi(this.activity);
        this.activity.finish();
    }

    @Override
    public void onFailure(int i) throws RemoteException {
        if (this.resetActivity != null) {
            onResetLoginFailure(i);
            return;
        }
        BigoLog.info(LoginBySmsActivity.TAG, "login with pin code failed " + i);
        // The countdown is left running here, unlike the success path.
        this.activity.dismissProgressDialog();
        Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, i), 1).show();
    }

    private void onResetLoginSuccess() {
        BigoLog.info(ForgetPasswordActivity.TAG, "login with pin code success");
        try {
            ConfigOutlets.setLoginImsi(this.resetActivity.getApplicationContext(), this.phone);
            // If the PIN was received, the phone is marked active. Otherwise the SMS statistics
            // are completed with received 1, input type 2 and error 0, the timeout is cancelled
            // and SIM info is collected. The report is then sent, and the parameters are cleared
            // only when a report string was built.
            if (this.resetActivity.pinReceived) {
                ConfigOutlets.setActivePhone(this.resetActivity.getApplicationContext(), this.phone);
            } else {
                this.resetActivity.loginPrefs.putParam("isReceived", "1");
                this.resetActivity.loginPrefs.putParam("inputType", "2");
                this.resetActivity.loginPrefs.putParam("error_code", "0");
                this.resetActivity.loginPrefs.cancelTimeout();
                this.resetActivity.loginPrefs.collectSimInfo("0");
                if (this.resetActivity.loginPrefs.hasParams()) {
                    String sendInfo = this.resetActivity.loginPrefs.buildReportJson(0, 0);
                    if (sendInfo != null) {
                        BigoLog.info(ForgetPasswordActivity.TAG, "Sms statis info is sending to server, sendInfo = " + sendInfo);
                        StatisSendManager.getInstance().sendStatis(sendInfo);
                        this.resetActivity.loginPrefs.clearParams();
                    }
                }
            }
            // Reset only if no service exception was thrown above, since the throw jumps past it.
            this.resetActivity.pinReceived = false;
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        this.resetActivity.cancelCountdown();
        this.resetActivity.dismissProgressDialog();
        // The password screen receives extra_key_from 5 and the previous uid, and this screen
        // closes right after starting it.
        Intent intent = new Intent(this.resetActivity, PWSettingActivity.class);
        intent.putExtra("extra_key_from", 5);
        intent.putExtra("extra_key_last_uid", this.lastUid);
        this.resetActivity.startActivity(intent);
        this.resetActivity.finish();
        try {
            // keep the value as an unsigned 32-bit number
            StatState.uid = ConfigOutlets.getUid() & 0xffffffffL;
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
    }

    private void onResetLoginFailure(int errorCode) {
        this.resetActivity.dismissProgressDialog();
        BigoLog.info(ForgetPasswordActivity.TAG, "login with pin code failed " + errorCode);
        Toast.makeText(this.resetActivity, CallStatusUtil.getErrorMessage(this.resetActivity, errorCode), 1).show();
    }
}
