/*
 * Group listener that applies the results of two server operations to the activity's cached group.
 * Removing members drops them from groupInfo.userInfoMap and may rename the group. Changing member
 * flag bits updates those members and redraws the list. Failures are logged and reported with a
 * toast or a dialog. Both handlers read shared activity fields, so updateUids must already hold
 * the removed uids when the removal reply arrives.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.widget.Toast;

import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

class KickMemberCallback extends EmptyGroupListener {
    final GroupMemberActivity activity;

    KickMemberCallback(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void onGroupFlagCodeEvent5(Group group, boolean success, int reason) {
        if (success) {
            BigoLog.info("app-group", "kickSomeFromGroup onOpSuccess chatid:" + this.activity.groupSid);
            // Each kicked uid is removed from the members collection.
            for (Object uid : this.activity.updateUids) {
                this.activity.groupInfo.userInfoMap.remove(uid);
            }
            // The new name is built from a copy of updateUids, after the removed uids have been
            // taken out of the map.
            List arrayList = new ArrayList();
            arrayList.addAll(this.activity.updateUids);
            String newName = GroupDbUtils.buildGroupName(this.activity, this.activity.groupInfo.groupId, arrayList);
            // The group is renamed only when the built name differs, so an unchanged name sends no
            // rename request.
            if (!newName.equals(this.activity.groupInfo.groupName)) {
                BigoLog.info("app-group", "kickSomeFromGroup onOpSuccess newGroupName:" + newName);
                this.activity.group.setGroupName(newName);
                return;
            }
            return;
        }
        BigoLog.error("app-group", "kickSomeFromGroup onOpFailed reason:" + reason);
        // Reason 1 shows the delete-failed message; any other reason shows the timeout message.
        if (reason == 1) {
            Toast.makeText(this.activity, R.string.del_group_memeber_fail, 0).show();
        } else {
            Toast.makeText(this.activity, R.string.del_group_memeber_timeout, 0).show();
        }
    }

    @Override
    public void onGroupMicEvent(Group group, boolean success, int reason, int flag, int op, int[] uids) {
        if (success) {
            BigoLog.error("app-group", "updateGroupFlag success");
            int[] targets = uids;
            int length = uids.length;
            int index = 0;
            while (index < length) {
                int uid = targets[index];
                // Op 0 sets the given flag bits on the member. Op 1 clears them, since flag ^ -1
                // equals ~flag: 0b0111 & ~0b0110 = 0b0001. Any other op changes nothing.
                if (op == 0) {
                    this.activity.groupInfo.userInfoMap.get(uid).flag |= flag;
                } else if (op == 1) {
                    this.activity.groupInfo.userInfoMap.get(uid).flag &= (flag ^ -1);
                }
                index++;
            }
            // The list redraw is posted to the UI thread only after every uid has been updated.
            this.activity.runOnUiThread(new MemberAdapterRefreshTask(this));
            return;
        }
        BigoLog.error("app-group", "UpdateGroupFlagRes onOpFailed reason:" + reason);
        // On failure no flag is changed, and a dialog is shown with no click handler.
        this.activity.showDialog(R.string.chat_setting_group_save_contact, R.string.chat_setting_group_save_contact_failed, (View.OnClickListener) null);
    }
}
