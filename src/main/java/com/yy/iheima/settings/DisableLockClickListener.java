/*
 * Click handler that turns contact sync off through ServiceProxy with the application context,
 * then opens the main tabs UI and finishes the password setting activity.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.ipcoutlets.ServiceProxy;

class DisableLockClickListener implements View.OnClickListener {
    final PWSettingActivity activity;
    DisableLockClickListener(PWSettingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        ServiceProxy.setContactSyncEnabled(activity.getApplicationContext(), false);
        FragmentTabs.startMainUi(activity);
        activity.finish();
    }
}
