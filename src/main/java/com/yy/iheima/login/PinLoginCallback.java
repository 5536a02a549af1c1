package com.yy.iheima.login;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.service.ServiceCallback2;

/**
 * Result of a PIN-code login; on success it stores the login phone and routes to sync or to the
 * main UI.
 */
class PinLoginCallback implements ServiceCallback2 {
    final long phone;
    final int lastUid;
    final LoginBySmsActivity activity;

    PinLoginCallback(LoginBySmsActivity loginBySmsActivity, long j, int i) {
        this.activity = loginBySmsActivity;
        this.phone = j;
        this.lastUid = i;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onOpSuccess() throws RemoteException {
        int i = 0;
        BigoLog.info(LoginBySmsActivity.TAG, "login with pin code success");
        try {
            // Failing to store the login phone is only logged and does not stop login.
            ConfigOutlets.setLoginPhone(this.activity.getApplicationContext(), PhoneNumUtil.normalizePhone(this.activity.phoneNumber));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // The active phone is stored only when the code came from SMS auto-fill; the flag is then
        // cleared so it is used once.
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
        try {
            // Stays 0 if the service is unbound, and 0 then differs from lastUid unless lastUid is
            // also 0.
            i = ConfigOutlets.getRegion();
        } catch (YYServiceUnboundException e3) {
            e3.printStackTrace();
        }
        StatState.lastCallTime = i;
        HiidoSDK.instance().reportLogin(StatState.lastCallTime);
        Log.d("mark", "logined, last uid:" + this.lastUid + ",cur uid:" + i);
        // A different value than before login shows the contact-sync dialog instead of going
        // straight to the main UI.
        if (i != this.lastUid) {
            this.activity.showContactSyncDialog();
            return;
        }
        FragmentTabs.startMainUi(this.activity);
        this.activity.finish();
    }

    @Override
    public void onOpFailed(int i) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "login with pin code failed " + i);
        this.activity.dismissProgressDialog();
        // Duration 1 is the long toast.
        Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, i), 1).show();
    }
}
