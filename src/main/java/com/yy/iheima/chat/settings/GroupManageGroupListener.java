/*
 * Handles the group service's answer to an admin change on the manage admins screen. The progress
 * dialog always closes. Success then posts the activity's refreshRunnable to its handler, and
 * failure shows the save-failed dialog.
 */
package com.yy.iheima.chat.settings;

import android.view.View;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

import sg.bigo.R;

/** The answer to changing an admin's rights: the list is read again, or the failure is told. */
class GroupManageGroupListener extends EmptyGroupListener {
    final GroupManageAdminActivity activity;

    GroupManageGroupListener(GroupManageAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupMicEvent(Group group, boolean isSuc, int reason, int flag, int ops, int[] uids) {
        activity.dismissProgressDialog();
        if (isSuc) {
            // Posted rather than run, so the list is read again on a later turn of the handler's
            // thread.
            activity.handler.post(activity.refreshRunnable);
        } else {
            activity.showDialog(R.string.chat_setting_group_save_contact, R.string.chat_setting_group_save_contact_failed,
                    (View.OnClickListener) null);
        }
    }
}
