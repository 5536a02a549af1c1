/*
 * Hides the loading view and gives the adapter the activity's current groupInfo and contacts. It
 * changes views, so it has to run on the main thread.
 */
package com.yy.iheima.chat.settings;

import android.view.View;

/** Shows the members in the grid, with the group as now read. */
class GroupAdminsListUpdateTask implements Runnable {
    final GroupAdminsActivity activity;

    GroupAdminsListUpdateTask(GroupAdminsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
        activity.adapter.setData(activity.groupInfo, activity.contacts);
    }
}
