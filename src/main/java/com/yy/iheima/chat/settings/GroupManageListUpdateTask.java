/*
 * Runnable that hides the admin screen's loading view, hands activity.candidates to the admin
 * adapter and writes their count into the header. It changes views, so it has to run on the main
 * thread after candidates is filled.
 */
package com.yy.iheima.chat.settings;

import android.view.View;

import sg.bigo.R;

/** Shows the group's admins, with their number in the header. */
class GroupManageListUpdateTask implements Runnable {
    final GroupManageAdminActivity activity;

    GroupManageListUpdateTask(GroupManageAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
        activity.adminAdapter.setData(activity.candidates);
        activity.headerView.setText(String.format(activity.getString(R.string.group_setting_admin_number),
                activity.candidates.size()));
    }
}
