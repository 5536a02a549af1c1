/*
 * Listener for the answer to a rename sent from GroupNameActivity; only onGroupFlagCodeEvent is
 * overridden, so every other group event keeps EmptyGroupListener's empty handler.
 */
package com.yy.iheima.chat.settings;

import android.content.Intent;
import android.view.View;

import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.EmptyGroupListener;

import sg.bigo.R;

/**
 * The answer to renaming the group: on success the new name goes back to the group settings
 * (under "group_name") and the screen closes; a failure is told and the screen stays.
 */
class GroupNameGroupListener extends EmptyGroupListener {
    final GroupNameActivity activity;

    GroupNameGroupListener(GroupNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupFlagCodeEvent(Group group, boolean isSuc, int reason) {
        if (isSuc) {
            Intent data = new Intent();
            // The name is read from the input field again when the answer arrives, and trimmed, so
            // the result carries what the field holds now.
            data.putExtra(GroupSettingActivity.EXTRA_GROUP_NAME, activity.nameInput.getText().toString().trim());
            activity.setResult(GroupNameActivity.RESULT_OK, data);
            activity.finish();
        } else {
            // reason is not used; every failure shows the same message.
            activity.showDialog(R.string.chat_setting_group_save_contact, R.string.chat_setting_group_save_contact_failed,
                    (View.OnClickListener) null);
        }
    }
}
