/*
 * Connects the admin list's remove key to the manage admins screen. The tapped row's position is
 * passed unchanged to the activity's onStatusCode.
 */
package com.yy.iheima.chat.settings;

/** The remove key of an admin's row asks to take the admin's rights away. */
class GroupManageAdapterListener implements GroupManageAdminAdapter.GroupManageAdminAdapterListener {
    final GroupManageAdminActivity activity;

    GroupManageAdapterListener(GroupManageAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelAdmin(int position) {
        activity.onStatusCode(position);
    }
}
