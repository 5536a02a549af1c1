/*
 * Handles the result of the reget-cookie call on the SMS login screen. Success stores the login
 * phone and opens PhoneBoundActivity with the formatted number and a finished flag. Failure clears
 * the local login state, restarts the work service and shows a dialog whose button leads to
 * ReloginActivity.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.settings.PhoneBoundActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class RegetCookieCallback implements ServiceCallback2 {
    /**
     * Normalized and saved as the login phone on success. The number shown on the next screen
     * comes from activity.phoneNumber instead.
     */
    final String phone;
    final LoginBySmsActivity activity;

    RegetCookieCallback(LoginBySmsActivity loginBySmsActivity, String str) {
        this.activity = loginBySmsActivity;
        this.phone = str;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "regetCookie success");
        try {
            ConfigOutlets.setLoginPhone(this.activity.getApplicationContext(), PhoneNumUtil.normalizePhone(this.phone));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        this.activity.dismissProgressDialog();
        Intent intent = new Intent();
        intent.setClass(this.activity, PhoneBoundActivity.class);
        intent.putExtra("extra_phone", PhoneNumUtil.formatPhoneNumber(this.activity, this.activity.phoneNumber, this.activity.countryCode));
        intent.putExtra("extra_rebound_finished", true);
        // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP and 67108864 is FLAG_ACTIVITY_CLEAR_TOP. An
        // existing PhoneBoundActivity in the task is therefore brought to the front and the
        // activities above it are closed, rather than a second copy being started.
        intent.addFlags(536870912);
        intent.addFlags(67108864);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onFailure(int i) throws RemoteException {
        BigoLog.info(LoginBySmsActivity.TAG, "regetCookie failed " + i);
        // The loading indicator goes first. The running status, login IMSI and account data are
        // then reset before the dialog appears, so the relogin choice starts from a cleared login.
        this.activity.topBar.setLoadingVisible(false);
        AppStatusPrefs.setRunningStatus(this.activity, 3);
        try {
            ConfigOutlets.clearLoginImsi();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        ServiceProxy.startWorkService(this.activity.getApplicationContext());
        this.activity.clearAccountData();
        this.activity.dismissProgressDialog();
        // The listener holds this callback and reaches the activity through its activity field.
        this.activity.showDialog(0, R.string.setting_phone_rebind_reget_cookie_failed, new ReloginClickListener(this));
    }
}
