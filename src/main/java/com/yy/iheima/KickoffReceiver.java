/*
 * Reacts to two broadcasts on behalf of an activity. On a kickoff it clears the stored login SIM
 * identity, restarts the work service, resets contacts, call logs, invites, account and chat
 * state, then marks the activity as kicked off and lets it handle that. On a kickoff from a room
 * it shows a dialog naming the room creator, but only when the group call manager holds no room.
 */
package com.yy.iheima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.message.ChatMessageManager;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;

class KickoffReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    KickoffReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // getAction() is called without a null check, so every intent delivered here is expected
        // to carry an action.
        if (intent.getAction().equals("sg.bigo.action.KICKOFF")) {
            try {
                // If the service is unbound the clear fails, the error is printed, and the rest of
                // the teardown still runs.
                ConfigOutlets.clearLoginImsi();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            ServiceProxy.startWorkService(this.activity.getApplicationContext());
            clearUserData();
            ChatMessageManager.reset(this.activity.getApplicationContext());
            this.activity.mKickedOff = true;
            this.activity.handleKickOff();
        } else if (intent.getAction().equals("sg.bigo.action.KICKOFF_FROM_ROOM")) {
            String roomCreatorName = intent.getStringExtra("kickoff_from_room_name");
            GroupCallManager mgr = GroupCallManager.getInstance(this.activity.getApplicationContext());
            if (mgr.getRoom() != null) {
                return;
            }
            this.activity.showRoomKickedDialog(roomCreatorName);
        }
    }

    private void clearUserData() {
        ContactSyncManager.getInstance().reset();
        ContactManager.getInstance().reset();
        CallLogHelper.getInstance().clear();
        FragmentTabs.onInviteRejected();
        AccountManager.reset();
    }
}
