/*
 * Service callback for binding a phone number. On success it saves the login info with the number,
 * sets the running status to 4, resets contact sync, closes the progress dialog and reports the
 * current uid as a login to HiidoSDK; on failure it shows a long toast with the error text for the
 * code.
 */
package com.yy.iheima.settings;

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

class PhoneBindCallback implements ServiceCallback2 {
    final PWSettingActivity activity;
    final String phoneNumber;
    PhoneBindCallback(PWSettingActivity a, String p) {
        activity = a;
        phoneNumber = p;
    }

    public IBinder asBinder() {
        return null;
    }

    public void onSuccess() throws RemoteException {
        try {
            // An unbound service here is only logged; the status, sync reset and login report
            // below still run.
            this.activity.saveLoginInfo(this.activity.registerInfo, phoneNumber);
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        AppStatusPrefs.setRunningStatus(this.activity, 4);
        ContactSyncHelper.getInstance(this.activity).reset();
        this.activity.dismissProgressDialog();
        this.activity.getProgressDialog();
        try {
            // If getUid throws, StatState.uid keeps its previous value and that value is what
            // reportLogin sends.
            StatState.uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e22) {
            e22.printStackTrace();
        }
        HiidoSDK.instance().reportLogin(StatState.uid);
    }

    @Override
    public void onFailure(int code) throws RemoteException {
        activity.dismissProgressDialog();
        Toast.makeText(activity, CallStatusUtil.getErrorMessage(activity, code), Toast.LENGTH_LONG).show();
    }
}
