/*
 * Click handler that opens the main tabs UI and finishes the password setting activity without
 * changing any setting.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.FragmentTabs;

class FinishTabsClickListener implements View.OnClickListener {
    final PWSettingActivity activity;
    FinishTabsClickListener(PWSettingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        FragmentTabs.startMainUi(activity);
        activity.finish();
    }
}
