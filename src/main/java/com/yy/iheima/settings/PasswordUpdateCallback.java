/*
 * Service callback for a password update started from the password setting activity. On success it
 * stores the password through ConfigOutlets and leaves the screen in a way chosen by the
 * activity's fromType; on failure it shows a short toast and logs the code. Both paths dismiss the
 * progress dialog first.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class PasswordUpdateCallback implements ServiceCallback2 {
    final PWSettingActivity activity;
    final String password;
    PasswordUpdateCallback(PWSettingActivity a, String p) {
        activity = a;
        password = p;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        activity.dismissProgressDialog();
        try {
            // The value passed in is stored through setPassword; an unbound service only logs the
            // failure.
            ConfigOutlets.setPassword(password);
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        // fromType picks the exit: 1 just finishes, 2 finishes with RESULT_OK (-1) and a
        // FragmentTabs intent for the caller, 3 opens the main tabs itself, 5 hands off to
        // onHandoffRequested, and any other value, such as 4, only logs an error and leaves the
        // screen open.
        if (activity.fromType == 1) {
            activity.finish();
        } else if (activity.fromType == 2) {
            Log.i("mark", "PWSettingActivity.updatePasswd() to open FragmentTabs, taskId:" + activity.getTaskId());
            Intent intent = new Intent(activity, FragmentTabs.class);
            activity.setResult(-1, intent);
            activity.finish();
        } else if (activity.fromType == 3) {
            FragmentTabs.startMainUi(activity);
            activity.finish();
        } else if (activity.fromType == 5) {
            activity.onHandoffRequested();
        } else {
            Log.e("mark", "PWSettingActivity.updatePasswd() error from:" + activity.fromType);
        }
    }

    @Override
    public void onFailure(int code) throws RemoteException {
        activity.dismissProgressDialog();
        Toast.makeText(activity, R.string.set_password_fail, 0).show();
        Log.i("PWSettingActivity", "update password failed cause " + code);
    }
}
