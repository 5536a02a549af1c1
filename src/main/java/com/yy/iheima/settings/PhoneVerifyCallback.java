package com.yy.iheima.settings;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.login.LoginBySmsActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.service.ServiceCallback2;

/**
 * Handles the result of phone verification; on success saves the account and reports the uid to
 * stats.
 */
class PhoneVerifyCallback implements ServiceCallback2 {
    /**
     * registerInfo on the activity supplies the country code and phone for the SMS login handoff;
     * phoneNumber is what saveLoginInfo stores.
     */
    final PWSettingActivity activity;
    final String phoneNumber;
    PhoneVerifyCallback(PWSettingActivity a, String p) {
        activity = a;
        phoneNumber = p;
    }

    public IBinder asBinder() {
        return null;
    }

    public void onSuccess() throws RemoteException {
        try {
            // An unbound service here is only logged; the dialog is still dismissed and the uid
            // still reported.
            this.activity.saveLoginInfo(this.activity.registerInfo, phoneNumber);
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        activity.dismissProgressDialog();
        activity.getProgressDialog();
        try {
            // If getUid throws, StatState.uid keeps its earlier value and that is what reportLogin
            // sends.
            StatState.uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e22) {
            e22.printStackTrace();
        }
        HiidoSDK.instance().reportLogin(StatState.uid);
    }

    @Override
    public void onFailure(int code) throws RemoteException {
        activity.dismissProgressDialog();
        // This error toast is shown for every code, before the special cases below.
        Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, code), Toast.LENGTH_LONG).show();
        int errCode = code;
        // Code 524 opens LoginBySmsActivity with the registration country code, phone and
        // extra_from 1, then finishes this screen.
        if (errCode == 524) {
            Intent intent = new Intent(activity, LoginBySmsActivity.class);
            intent.putExtra("extra_country_code", activity.registerInfo.countryCode);
            intent.putExtra("extra_phone", activity.registerInfo.phone);
            intent.putExtra("extra_from", 1);
            activity.startActivity(intent);
            activity.finish();
        } else if (errCode == 420) {
            Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, errCode), Toast.LENGTH_LONG).show();
        }
    }
}
