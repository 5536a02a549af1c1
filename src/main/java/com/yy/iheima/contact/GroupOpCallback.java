/*
 * Finishes GroupMemberChooseActivity when a group operation answers. On failure it logs the
 * reason, may show a toast, and sets result 0. On success it sets result -1 and logs the group id.
 * Per their log texts, onGroupFlagCodeEvent5 reports member removal and onGroupMicEvent reports an
 * admin or flag update.
 */
package com.yy.iheima.contact;

import android.widget.Toast;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.outlet.EmptyGroupListener;

import sg.bigo.R;

class GroupOpCallback extends EmptyGroupListener{
    final GroupMemberChooseActivity activity;

    GroupOpCallback(final GroupMemberChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupFlagCodeEvent5(final com.yy.sdk.outlet.Group groupInfo, final boolean isSuccess, final int reason) {
        if (!isSuccess) {
            BigoLog.error("bigo-group", "kickSomeFromGroup onOpFailed reason:" + reason);
            // Only reason 1 shows a toast; any other failure finishes with just the log line.
            if (reason == 1) {
                Toast.makeText(activity, R.string.del_group_memeber_fail, 0).show();
            }
            activity.setResult(0);
            activity.finish();
        } else {
            // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, which the starting screen
            // receives in onActivityResult.
            activity.setResult(-1);
            activity.finish();
            BigoLog.info("bigo-group", "kickSomeFromGroup onOpSuccess chatid:" + activity.groupSid);
        }
    }

    @Override
    public void onGroupMicEvent(final com.yy.sdk.outlet.Group groupInfo, final boolean isSuccess, final int reason, final int opflag, final int effectFlag, final int[] flagarry) {
        if (!isSuccess) {
            BigoLog.error("bigo-group", "add admin onOpFailed reason:" + reason);
            BigoLog.error("bigo-group", "UpdateGroupFlagRes onOpFailed reason:" + reason);
            // Unlike the removal callback, every failure reason shows a toast here.
            Toast.makeText(activity, R.string.chat_setting_group_save_contact_failed, 0).show();
            activity.setResult(0);
            activity.finish();
        } else {
            activity.setResult(-1);
            activity.finish();
            BigoLog.info("bigo-group", "add admin onOpSuccess chatid:" + activity.groupSid);
        }
    }
}
