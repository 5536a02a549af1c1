/*
 * Handles the group service's answer while the admins screen saves, using the activity's
 * nonAdminUids as the uids still to send. A successful answer with ops 1 sends the queued uids in
 * one updateGroupFlag call. The answer to that call, or any successful answer with nothing queued,
 * closes the screen.
 */
package com.yy.iheima.chat.settings;

import android.view.View;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

import sg.bigo.R;

/**
 * The answer to changing the admins: after the admins taken away, the new ones are sent; when all
 * is done the screen closes. A failure is told and the screen stays.
 */
class GroupAdminsGroupListener extends EmptyGroupListener {
    final GroupAdminsActivity activity;

    GroupAdminsGroupListener(GroupAdminsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupMicEvent(Group group, boolean isSuc, int reason, int flag, int ops, int[] uids) {
        // On failure the progress dialog goes and an error dialog shows. The queue is left as it
        // is and the screen stays open.
        if (!isSuc) {
            activity.dismissProgressDialog();
            activity.showDialog(R.string.chat_setting_group_save_contact, R.string.chat_setting_group_save_contact_failed,
                    (View.OnClickListener) null);
            return;
        }
        if (ops == 1 && !activity.nonAdminUids.isEmpty()) {
            int[] added = new int[activity.nonAdminUids.size()];
            for (int i = 0; i < added.length; i++) {
                added[i] = activity.nonAdminUids.get(i);
            }
            // Cleared before the call, so the answer to it finds the list empty and takes the
            // closing path. For example, a queue of 7 and 9 gives added = {7, 9} and an empty
            // queue.
            activity.nonAdminUids.clear();
            group.updateGroupFlag(131072, (short) 0, added);
            return;
        }
        // Clears any uids still queued, so nothing is sent after the screen closes.
        activity.nonAdminUids.clear();
        activity.dismissProgressDialog();
        activity.finish();
    }
}
