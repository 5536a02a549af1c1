/*
 * Handles the decline button of the contact-sync question: turns contact sync off through the
 * service proxy using the application context, opens the main tabs and closes the login activity.
 */
package com.yy.iheima.login;

import android.view.View;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.ipcoutlets.ServiceProxy;

/**
 * "Not now": the contacts are not synced; the main screen opens.
 */
class NoClickListener implements View.OnClickListener {
    final LoginByAllActivity activity;

    NoClickListener(LoginByAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ServiceProxy.setContactSyncEnabled(activity.getApplicationContext(), false);
        FragmentTabs.startMainUi(activity);
        activity.finish();
    }
}
