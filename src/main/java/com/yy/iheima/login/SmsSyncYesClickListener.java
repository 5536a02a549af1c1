/*
 * Answers Yes to the contact-sync question after a PIN login. Contact sync is turned on, the main
 * UI opens, the SMS login screen closes and the choice is reported.
 */
package com.yy.iheima.login;

import android.view.View;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.stat.StatReporter;

class SmsSyncYesClickListener implements View.OnClickListener {
    final LoginBySmsActivity activity;

    SmsSyncYesClickListener(LoginBySmsActivity loginBySmsActivity) {
        this.activity = loginBySmsActivity;
    }

    @Override
    public void onClick(View view) {
        ServiceProxy.setContactSyncEnabled(this.activity.getApplicationContext(), true);
        FragmentTabs.startMainUi(this.activity);
        this.activity.finish();
        StatReporter.reportEvent("LoginBySMS_SyncYes", null);
    }
}
