package com.yy.iheima.login;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.PWSettingActivity;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.statis.StatisSendManager;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.service.ServiceCallback2;

/**
 * Service callback for a pin-code login started from the forgot-password screen; it carries the
 * uid being logged in and the previous uid so the password-setting screen can be told about it.
 */
class PinLoginCallback implements ServiceCallback2 {
    final ForgetPasswordActivity activity;
    final int lastUid;
    final long uid;

    PinLoginCallback(ForgetPasswordActivity forgetPasswordActivity, long uid, int lastUid) {
        this.activity = forgetPasswordActivity;
        this.uid = uid;
        this.lastUid = lastUid;
    }

    @Override
    public IBinder asBinder() {
        // Returns no binder, so this callback only works when it is called in the same process.
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        BigoLog.info(ForgetPasswordActivity.TAG, "login with pin code success");
        try {
            ConfigOutlets.setLoginImsi(this.activity.getApplicationContext(), this.uid);
            // The SMS statistics below are recorded only when no pin was received, and the flag is
            // then cleared for the next attempt.
            if (this.activity.pinReceived) {
                ConfigOutlets.setActivePhone(this.activity.getApplicationContext(), this.uid);
            } else {
                this.activity.loginPrefs.setValue("isReceived", "1");
                this.activity.loginPrefs.setValue("inputType", "2");
                this.activity.loginPrefs.setResult("0");
                this.activity.loginPrefs.markFinished();
                this.activity.loginPrefs.save();
                if (this.activity.loginPrefs.shouldSend()) {
                    String sendInfo = this.activity.loginPrefs.buildSendInfo(0, 0);
                    if (sendInfo != null) {
                        BigoLog.info(ForgetPasswordActivity.TAG, "Sms statis info is sending to server, sendInfo = " + sendInfo);
                        StatisSendManager.getInstance().sendStatis(sendInfo);
                        // The collected statistics are cleared only after a non-null send string
                        // was handed off, so a null build keeps them for a later try.
                        this.activity.loginPrefs.clearSent();
                    }
                }
            }
            this.activity.pinReceived = false;
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // This runs even when the service is unbound, so the countdown stops and the dialog closes
        // whether or not the config writes succeed.
        this.activity.cancelCountdown();
        this.activity.dismissProgressDialog();
        // Code 5 in "extra_key_from" marks this launch as coming from this flow; finishing
        // afterwards removes the forgot-password screen from the back stack.
        Intent intent = new Intent(this.activity, PWSettingActivity.class);
        intent.putExtra("extra_key_from", 5);
        intent.putExtra("extra_key_last_uid", this.lastUid);
        this.activity.startActivity(intent);
        this.activity.finish();
        try {
            // keep the value as an unsigned 32-bit number
            StatState.lastCallTime = ConfigOutlets.getRegion() & 0xffffffffL;
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onFailure(int errorCode) throws RemoteException {
        this.activity.dismissProgressDialog();
        BigoLog.info(ForgetPasswordActivity.TAG, "login with pin code failed " + errorCode);
        // The toast duration 1 is the long duration.
        Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, errorCode), 1).show();
    }
}
