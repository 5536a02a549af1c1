/*
 * Handles the click on the login screen: it turns contact sync on through the service proxy with
 * the application context, opens the main tabs, and then finishes the login activity.
 */
package com.yy.iheima.login;

import android.view.View;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.ipcoutlets.ServiceProxy;

/**
 * "Find friends from my contacts": the contacts are kept in sync, then the main screen opens.
 */
class YesClickListener implements View.OnClickListener {
    final LoginByAllActivity activity;

    YesClickListener(LoginByAllActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ServiceProxy.setContactSyncEnabled(activity.getApplicationContext(), true);
        FragmentTabs.startMainUi(activity);
        activity.finish();
    }
}
