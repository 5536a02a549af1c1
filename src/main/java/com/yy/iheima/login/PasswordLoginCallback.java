/*
 * Service callback for a login started from FillPasswordActivity. Both answers are reposted to the
 * UI thread and close the progress dialog. Success starts the main tabs and finishes the activity;
 * failure reports the reason.
 */
package com.yy.iheima.login;

import android.os.IBinder;
import android.view.View;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.service.ServiceCallback2;

/**
 * Answer of the login with the typed password: the main screen on success; a wrong password
 * shows the mismatch line, other failures are explained.
 */
class PasswordLoginCallback implements ServiceCallback2 {
    final FillPasswordActivity activity;
    final String password;

    PasswordLoginCallback(FillPasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgressDialog();
                AppStatusPrefs.setRunningStatus(activity, 4);
                FragmentTabs.startMainUi(activity);
                // Finishing removes the password screen, so back does not return to it.
                activity.finish();
            }
        });
    }

    @Override
    public void onFailure(final int reason) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.dismissProgressDialog();
                // Reason 23 is shown inline by making the mismatch line visible, with no dialog;
                // any other reason becomes a dialog message from CallStatusUtil.
                if (reason == 23) {
                    activity.findViewById(sg.bigo.R.id.txt_passwd_no_match).setVisibility(View.VISIBLE);
                } else {
                    activity.showDialogWithMessage(0, CallStatusUtil.getErrorMessage(activity, reason), null);
                }
            }
        });
    }
}
