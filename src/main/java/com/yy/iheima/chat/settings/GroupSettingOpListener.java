/*
 * Handles group operation results for the settings screen by reading and writing the activity's
 * fields directly: member removal, leaving the group, member fetch, member flag updates and name
 * updates. Each callback branches on its success flag. Failures log and then show a toast or
 * dialog, finish the activity, or register the activity's group and contact content observers.
 * Successful changes are applied to the cached groupInfo.userInfoMap.
 */
package com.yy.iheima.chat.settings;

import android.view.View;
import android.widget.Toast;

import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;
import sg.bigo.content.ContactProvider;
import sg.bigo.content.GroupProvider;

class GroupSettingOpListener extends EmptyGroupListener {
    final GroupSettingActivity activity;

    GroupSettingOpListener(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupFlagCodeEvent5(Group group, boolean success, int reason) {
        if (success) {
            BigoLog.info("bigo-group", "kickSomeFromGroup onOpSuccess chatid:" + this.activity.chatId);
            // Runs only when the pending member, the cached group info, its user map and the group
            // are all present; otherwise the success is only logged.
            if (!(this.activity.pendingMember == null || this.activity.groupInfo == null || this.activity.groupInfo.userInfoMap == null || this.activity.group == null)) {
                this.activity.groupInfo.userInfoMap.remove(Integer.valueOf(this.activity.pendingMember.uid));
                List<Integer> selected = new ArrayList<>();
                selected.add(Integer.valueOf(this.activity.pendingMember.uid));
                // The name is built from the group id and a list that holds only the removed uid.
                // It is sent to the group only when it differs from the current name.
                String newName = GroupDbUtils.buildGroupName(this.activity, this.activity.groupInfo.groupId, selected);
                if (!newName.equals(this.activity.groupInfo.groupName)) {
                    BigoLog.info("bigo-group", "kickSomeFromGroup onOpSuccess newGroupName:" + newName);
                    this.activity.group.setGroupName(newName);
                }
            }
            return;
        }
        BigoLog.error("bigo-group", "kickSomeFromGroup onOpFailed reason:" + reason);
        // Reason 1 shows a short toast and then falls into default, so every failure reason ends
        // by finishing the activity.
        switch (reason) {
            case 1:
                Toast.makeText(this.activity, R.string.del_group_memeber_fail, 0).show();
            default:
                this.activity.finish();
        }
    }

    @Override
    public void onGroupFlagCodeEvent6(Group group, boolean success, int ops) {
        // Success records the exit in exitedGroup and closes the screen. Failure keeps the screen
        // open and registers the group and contact observers.
        if (success) {
            this.activity.exitedGroup = true;
            this.activity.finish();
            return;
        }
        this.activity.getContentResolver().registerContentObserver(GroupProvider.groupsUri, false, this.activity.groupObserver);
        this.activity.getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, this.activity.contactObserver);
    }

    @Override
    public void onGroupFlagCodeEvent3(Group group, boolean success, int status) {
        BigoLog.info("bigo-group", "## GroupSettingActivity onPulledMembersRes.");
        if (!success) {
            BigoLog.error("bigo-group", "## fetching members for group:" + this.activity.groupInfo.groupId + " failed, error:" + status);
            // 8 is View.GONE. The loading view is hidden on failure or when the group has no
            // member list, and stays visible when members arrived.
            this.activity.loadingView.setVisibility(8);
        } else if (group.getMembers() == null) {
            this.activity.loadingView.setVisibility(8);
        }
    }

    @Override
    public void onGroupMicEvent(Group group, boolean isSuc, int reason, int flag, int ops, int[] uids) {
        // Cleared before the outcome is checked, so a new save is allowed after both success and
        // failure.
        this.activity.saveInProgress = false;
        if (isSuc) {
            BigoLog.error("bigo-app", "[group-setting-act] updateGroupFlag success");
            // ops 0 sets the flag bits, ops 1 clears them
            for (int index : uids) {
                if (ops == 0) {
                    GroupSettingActivity groupSettingActivity = this.activity;
                    groupSettingActivity.groupInfo.userInfoMap.get(index).flag |= flag;
                } else if (ops == 1) {
                    GroupSettingActivity groupSettingActivity2 = this.activity;
                    // flag ^ -1 equals ~flag, so only the given bits are cleared. For example, a
                    // stored 65539 with flag 65536 becomes 3, and setting 65536 on 3 gives 65539
                    // again. Any other ops value leaves the entries unchanged.
                    groupSettingActivity2.groupInfo.userInfoMap.get(index).flag &= flag ^ -1;
                }
            }
            // Only flag 65536 refreshes the save-contact button; other flags only update the
            // cache.
            if (flag == 65536) {
                this.activity.updateSaveContactButton();
                return;
            }
            return;
        }
        BigoLog.error("bigo-app", "[group-setting-act] updateGroupFlag failed:" + reason);
        this.activity.showDialog(R.string.chat_setting_group_save_contact, R.string.chat_setting_group_save_contact_failed, (View.OnClickListener) null);
    }

    @Override
    public void onGroupFlagCodeEvent(Group group, boolean isSuc, int reason) {
        if (isSuc) {
            BigoLog.error("bigo-app", "[group-setting-act] updateGroupName success");
            if (this.activity.nameChanging) {
                this.activity.getProgressDialog();
                return;
            }
            return;
        }
        BigoLog.error("bigo-app", "[group-setting-act] updateGroupName failed:" + reason);
        // The failure toast appears only while nameChanging is set, but the observers are
        // registered on every failure.
        if (this.activity.nameChanging) {
            Toast.makeText(this.activity, R.string.group_setting_exitgroup_fail, 0).show();
        }
        this.activity.getContentResolver().registerContentObserver(GroupProvider.groupsUri, false, this.activity.groupObserver);
        this.activity.getContentResolver().registerContentObserver(ContactProvider.ContactUris.CONTENT_URI, false, this.activity.contactObserver);
    }
}
