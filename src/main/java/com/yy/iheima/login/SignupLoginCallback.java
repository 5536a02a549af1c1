/*
 * Handles the login that follows sign-up. Success saves the sign-up data under the account, closes
 * the progress dialog, calls onUILastDeinit and reports the uid. Unlike SignupAutoLoginCallback,
 * it does not set the running status or start contact sync. Failure closes the dialog and shows
 * the mapped error message as a long toast.
 */
package com.yy.iheima.login;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.service.ServiceCallback2;

class SignupLoginCallback implements ServiceCallback2 {
    final SignupProfileActivity activity;
    final String account;

    SignupLoginCallback(SignupProfileActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        try {
            // A failed save is only printed, and the remaining steps still run.
            activity.savePrefData(activity.signupInfo, account);
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        activity.dismissProgressDialog();
        activity.onUILastDeinit();
        try {
            StatState.uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e22) {
            e22.printStackTrace();
        }
        // Passes the uid to HiidoSDK, which is 0 or the previous value if reading it failed.
        HiidoSDK.instance().reportLogin(StatState.uid);
    }

    @Override
    public void onFailure(int res) throws RemoteException {
        activity.dismissProgressDialog();
        Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, res), 1).show();
        // Code 524 opens LoginBySmsActivity with the country code, the phone as a string and
        // extra_from set to 1. It then finishes this screen so Back does not return to sign-up.
        if (res == 524) {
            Intent intent = new Intent(activity, LoginBySmsActivity.class);
            intent.putExtra("extra_country_code", activity.signupInfo.countryCode);
            intent.putExtra("extra_phone", String.valueOf(activity.signupInfo.phone));
            intent.putExtra("extra_from", 1);
            activity.startActivity(intent);
            activity.finish();
        } else if (res == 420) {
            Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, res), 1).show();
        }
    }
}
