/*
 * Completes sign-up after the automatic login succeeds. It saves the sign-up data under the
 * account, sets the running status to 4, starts the phonebook sync, closes the progress dialog and
 * calls onUILastDeinit. It then records the uid and reports it. A failure closes the dialog and
 * shows the mapped error message as a long toast.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.service.ServiceCallback2;

class SignupAutoLoginCallback implements ServiceCallback2 {
    final SignupProfileActivity activity;
    final String account;

    SignupAutoLoginCallback(SignupProfileActivity activity, String account) {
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
            // A failed save is only printed, and the remaining login steps still run.
            activity.savePrefData(activity.signupInfo, account);
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        AppStatusPrefs.setRunningStatus(activity, 4);
        ContactSyncHelper.getInstance(activity).startSync();
        activity.dismissProgressDialog();
        activity.onUILastDeinit();
        try {
            // If reading the uid fails, StatState.uid keeps its earlier value, and that value is
            // passed to reportLogin.
            StatState.uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e22) {
            e22.printStackTrace();
        }
        HiidoSDK.instance().reportLogin(StatState.uid);
    }

    @Override
    public void onFailure(int res) throws RemoteException {
        activity.dismissProgressDialog();
        Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, res), 1).show();
    }
}
