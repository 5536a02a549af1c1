/*
 * Dialog action that calls a uid by its chat id after first checking connectivity and login. It
 * uses the same check as CallLogActivity.startChatOrCall but dials through
 * CallUtils.dialChatIdSafely.
 */
package com.yy.iheima.calllog;

import android.app.Activity;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.CallUtils;
import com.yy.iheima.util.NetworkUtil;

final class VoiceCallCheckAction implements ContactDetailDialog.DialogAction {
    final CallUtils.DialogHolder helper ;
    final String phone ;
    final int contactId ;
    final Activity activity ;
    private final CallLogHelper2.CallLogListener callback ;

    VoiceCallCheckAction(Activity activity, CallUtils.DialogHolder helper,
            String phone, int contactId, CallLogHelper2.CallLogListener callback) {
        this.activity = activity ;
        this.helper = helper ;
        this.phone = phone ;
        this.contactId = contactId ;
        this.callback = callback ;
    }

    @Override
    public void perform() {
        // When the device is offline or logged out and CallUtils.showCallDialog returns a dialog,
        // the method returns early: nothing is dialed, no stat is reported and the listener is not
        // notified.
        if ((!NetworkUtil.isNetworkAvailable(activity) || !LinkdFacade.isLoggedIn())
                && CallUtils.showCallDialog(helper, activity, phone) != null) {
            return;
        }
        // The uid is passed through ChatUtils.toUnsignedLong to get the chat id that is dialed.
        long chatId = ChatUtils.toUnsignedLong(contactId);
        CallUtils.dialChatIdSafely(activity, chatId);
        StatReporter.reportEvent("CallLogF_Voice", null);
        CallLogHelper2.notifyFinished(callback, true);
    }
}
