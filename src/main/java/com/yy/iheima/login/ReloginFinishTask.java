/*
 * Completes a successful relogin on the UI thread after ReloginLoginCallback.onSuccess queues it.
 * It records the uid for statistics, sets the running status to 4 and chooses the next screen from
 * the activity's flags: a dial request, a share request or the main UI. The relogin activity is
 * finished in all three cases.
 */
package com.yy.iheima.login;

import android.content.Intent;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.contact.ShareContactActivity;
import com.yy.iheima.contacts.phonebook.ContactSyncHelper;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.stat.StatState;

class ReloginFinishTask implements Runnable {
    final ReloginLoginCallback callback;

    ReloginFinishTask(ReloginLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent;
        String action;
        callback.activity.dismissProgressDialog();
        try {
            // The mask reads the int uid as unsigned, so an int of -1 becomes 4294967295.
            StatState.uid = ((long) ConfigOutlets.getUid()) & 4294967295L;
        } catch (YYServiceUnboundException e2) {
            e2.printStackTrace();
        }
        if (callback.activity.dialFlag) {
            AppStatusPrefs.setRunningStatus(callback.activity, 4);
            intent = callback.activity.getIntent();
            action = intent.getStringExtra("ExtraDialAction");
            String number = intent.getStringExtra("phone_number");
            // VIEW tries to open a matching contact and falls back to the keypad. DIAL goes
            // straight to the keypad. Any other action opens nothing before the activity finishes.
            if ("android.intent.action.VIEW".equals(action)) {
                if (!callback.activity.tryOpenContact(number)) {
                    callback.activity.openKeypad(number);
                }
            } else if ("android.intent.action.DIAL".equals(action)) {
                callback.activity.openKeypad(number);
            }
        } else {
            if (callback.activity.shareContentFlag) {
                AppStatusPrefs.setRunningStatus(callback.activity, 4);
                ContactSyncHelper.getInstance(callback.activity).startSync();
                intent = callback.activity.getIntent();
                // The launching intent is reused, so its extras reach ShareContactActivity.
                intent.setClass(callback.activity, ShareContactActivity.class);
                callback.activity.startActivity(intent);
            } else {
                AppStatusPrefs.setRunningStatus(callback.activity, 4);
                FragmentTabs.startMainUi(callback.activity);
            }
        }
        callback.activity.finish();
    }
}
