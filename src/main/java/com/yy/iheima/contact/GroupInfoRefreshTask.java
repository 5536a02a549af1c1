/*
 * Runnable that dismisses the GroupInfoActivity's progress dialog when it is run.
 */
package com.yy.iheima.contact;

class GroupInfoRefreshTask implements Runnable {
    final GroupInfoActivity activity;

    GroupInfoRefreshTask(GroupInfoActivity groupInfoActivity) {
        this.activity = groupInfoActivity;
    }

    @Override
    public void run() {
        this.activity.dismissProgressDialog();
    }
}
