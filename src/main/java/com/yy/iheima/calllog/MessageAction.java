/*
 * Dialog action that opens TimelineActivity for the chat with the given uid. It then reports the
 * CallLogF_Msg stat event and tells the listener it finished, passing true.
 */
package com.yy.iheima.calllog;

import android.app.Activity;
import android.content.Intent;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.stat.StatReporter;

final class MessageAction implements ContactDetailDialog.DialogAction {
    final int contactId;
    final Activity activity ;
    final CallLogHelper2.CallLogListener callback ;
    MessageAction(int contactId, Activity act, CallLogHelper2.CallLogListener callback) {
        this.contactId = contactId ;
        activity = act ;
        this.callback = callback ;
    }

    @Override
    public void perform() {
        // The uid is passed through ChatUtils.toUnsignedLong to form the chat id that the timeline
        // receives as extra_chat_id.
        long chatId = ChatUtils.toUnsignedLong(contactId);
        Intent intent = new Intent(activity, TimelineActivity.class);
        intent.putExtra("extra_chat_id", chatId);
        activity.startActivity(intent);
        StatReporter.reportEvent("CallLogF_Msg", null);
        CallLogHelper2.notifyFinished(callback, true) ;
    }
}
