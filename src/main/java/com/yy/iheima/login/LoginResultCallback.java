/*
 * Turns the service's answer to a password login into UI steps. onSuccess and onFailure may arrive
 * off the UI thread, so each reposts its work through runOnUiThread to onLoggedIn or onFailed.
 * Both of those first close the activity's progress dialog. The uid read after login is compared
 * with lastUid, which was captured when the callback was made, to choose between the contact-sync
 * dialog and the main screen.
 */
package com.yy.iheima.login;

import android.os.IBinder;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.stat.StatState;
import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

/**
 * Answer of the password login. On success the account is marked logged in; a different account
 * than the last one is asked whether to sync its contacts, the same one goes straight to the
 * main screen. A failure is explained.
 */
class LoginResultCallback implements ServiceCallback2 {
    final LoginByAllActivity activity;
    final String md5Password;
    /**
     * The uid known before this login; it is compared with the new uid to tell whether a different
     * account has logged in.
     */
    final int lastUid;

    LoginResultCallback(LoginByAllActivity activity, String md5Password, int lastUid) {
        this.activity = activity;
        this.md5Password = md5Password;
        this.lastUid = lastUid;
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
                onLoggedIn();
            }
        });
    }

    void onLoggedIn() {
        activity.dismissProgressDialog();
        AppStatusPrefs.setRunningStatus(activity, 4);
        int uid = 0;
        try {
            // If the service is unbound, uid stays 0, so the branch below compares 0 with lastUid.
            uid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        // Widened to an unsigned long for the stats: a uid of -1 becomes 4294967295.
        StatState.uid = uid & 0xffffffffL;
        HiidoSDK.instance().reportLogin(StatState.uid);
        if (uid != lastUid) {
            activity.showContactSyncDialog();
        } else {
            com.yy.iheima.FragmentTabs.startMainUi(activity);
            // Finishing takes the login screen off the back stack once the main screen has
            // started.
            activity.finish();
        }
    }

    @Override
    public void onFailure(final int reason) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFailed(reason);
            }
        });
    }

    void onFailed(int reason) {
        activity.dismissProgressDialog();
        // Reason 23 gets the fixed wrong-account-or-password text; every other reason is turned
        // into a message by CallStatusUtil.
        if (reason == 23) {
            activity.showDialog(0, R.string.user_or_pwd_err, null);
        } else {
            activity.showDialogWithMessage(0, CallStatusUtil.getErrorMessage(activity, reason), null);
        }
    }
}
