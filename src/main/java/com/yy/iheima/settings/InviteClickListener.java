/*
 * Starts a share invite from the charge activity. Without a logged-in link connection, it shows a
 * long no-network toast and stops. Otherwise it shows a progress dialog and registers
 * ShareInviteCallback for "sms" pushes, passing it this listener and the clicked view. If
 * registration throws, the progress dialog is dismissed.
 */
package com.yy.iheima.settings;

import android.view.View;
import android.widget.Toast;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.sdk.outlet.DialbackCallLet;

import sg.bigo.R;

class InviteClickListener implements android.view.View.OnClickListener {

    final ShareToGainChargeActivity activity;

    InviteClickListener(ShareToGainChargeActivity intent) {
        activity = intent;
    }

    @Override
    public void onClick(View v) {
        if (!LinkdFacade.isLoggedIn()) {
            Toast.makeText(activity, R.string.nonetwork,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog stays up until the registered callback or the catch block below closes it.
        activity.showProgressDialog(R.string.dialback_generating_invite_msg);
        try {
            DialbackCallLet.registerPushListener("sms",
                    new ShareInviteCallback(this, v));
        } catch (Exception e) {
            activity.dismissProgressDialog();
        }
        // Reached whether or not registration succeeded, but not when the login check returned
        // early.
        StatReporter.reportEvent("GainCredit_Share",null);
    }
}
