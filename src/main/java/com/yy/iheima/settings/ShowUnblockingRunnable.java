/*
 * Shows the unblocking progress dialog on the given activity; BlacklistAdapter posts it to the UI
 * thread before sending the unblock request.
 */
package com.yy.iheima.settings;

import com.yy.iheima.BaseActivity;

import sg.bigo.R;

class ShowUnblockingRunnable implements Runnable {
    final BlacklistAdapter adapter;
    final BaseActivity activity;

    ShowUnblockingRunnable(BlacklistAdapter adapter, BaseActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showProgressDialog(R.string.setting_privacy_blacklist_unblocking);
    }
}
