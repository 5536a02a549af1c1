/*
 * Receives the relogin result from the service. On success it stores the account name, sets the
 * login IMSI to 0 and hands the screen change to ReloginFinishTask on the UI thread. On failure it
 * shows an error dialog.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class ReloginLoginCallback implements ServiceCallback2 {
    final ReloginActivity activity;
    final String account;

    ReloginLoginCallback(ReloginActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        // The tries are nested, so if setUserName throws, setLoginImsi is skipped, but the finish
        // task is still queued.
        try {
            ConfigOutlets.setUserName(account);
            try {
                ConfigOutlets.setLoginImsi(activity.getApplicationContext(), 0L);
            } catch (YYServiceUnboundException e2) {
                e2.printStackTrace();
            }
        } catch (YYServiceUnboundException e3) {
            e3.printStackTrace();
        }
        activity.runOnUiThread(new ReloginFinishTask(this));
    }

    @Override
    public void onFailure(int res) throws RemoteException {
        activity.dismissProgressDialog();
        Log.i(ReloginActivity.TAG, "login with error " + res);
        // Code 23 gets the fixed user_or_pwd_err text. Every other code is converted to a message
        // through CallStatusUtil.
        if (res == 23) {
            activity.showDialog(0, R.string.user_or_pwd_err, null);
            return;
        }
        activity.showDialogWithMessage(0, CallStatusUtil.getErrorMessage(activity, res), null);
    }
}
