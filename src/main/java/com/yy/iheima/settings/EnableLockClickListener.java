/*
 * Click handler that turns contact sync on through ServiceProxy with the application context, then
 * opens the main tabs UI and finishes the password setting activity.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.ipcoutlets.ServiceProxy;

class EnableLockClickListener implements View.OnClickListener {
    final PWSettingActivity activity;
    EnableLockClickListener(PWSettingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        ServiceProxy.setContactSyncEnabled(activity.getApplicationContext(), true);
        FragmentTabs.startMainUi(activity);
        activity.finish();
    }
}
