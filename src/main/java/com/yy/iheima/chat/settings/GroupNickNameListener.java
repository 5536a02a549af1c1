/*
 * Handles the result of a group alias update for the nickname screen. On success it returns the
 * new nickname to the caller and closes the screen. On failure it shows the save-failed dialog and
 * leaves the screen open.
 */
package com.yy.iheima.chat.settings;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

import sg.bigo.R;

class GroupNickNameListener extends EmptyGroupListener {
    final GroupNickNameActivity activity;

    GroupNickNameListener(GroupNickNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupTextEvent(Group group, boolean isSuc, int ops, String nick_name) {
        BigoLog.error("bigo-app", "[GroupNickNameActivity] onUpdateGroupAliasRes isSuc=" + isSuc);
        if (isSuc) {
            Intent it = new Intent();
            it.putExtra("group_nick_name", nick_name);
            // -1 is RESULT_OK; the caller receives the name under the group_nick_name extra.
            this.activity.setResult(-1, it);
            this.activity.finish();
            return;
        }
        this.activity.showDialog(R.string.chat_setting_group_save_contact, R.string.chat_setting_group_save_contact_failed, (View.OnClickListener) null);
    }
}
