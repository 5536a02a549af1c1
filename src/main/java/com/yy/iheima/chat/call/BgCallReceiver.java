/*
 * Turns a background call broadcast into the matching screen. A non-zero chatroom_id opens the
 * chat room invite screen with the inviter uid, room id and invite time. Any other value opens the
 * P2P call screen with the call id and a flag marking this receiver as the source, unless a P2P
 * call is already active. Both intents start in a new task with clear-top, single-top and
 * exclude-from-recents flags.
 */
package com.yy.iheima.chat.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.yy.iheima.chatroom.ChatRoomIncomingInviteActivity;

public class BgCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or a missing extras bundle ends handling without starting any screen.
        if (intent == null ) {
            Log.e("mark","BgCallReceiver intent==null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Log.e("mark", "BgCallReceiver Bundle==null");
            return;
        }
        // Missing keys read as zero, so a broadcast without chatroom_id takes the P2P call branch.
        int callId = bundle.getInt("call_id");
        long chatroomId = bundle.getLong("chatroom_id");
        int chatroomInviter = bundle.getInt("chatroom_inviter_uid");
        int chatroomInviteTime = bundle.getInt("chatroom_invite_timestamp");

        Intent intentActivity;
        if (chatroomId != 0) {
            intentActivity = new Intent(context, ChatRoomIncomingInviteActivity.class);
            Bundle bn = new Bundle();
            bn.putInt("extra_room_inviter", chatroomInviter);
            bn.putLong("extra_room_roomid", chatroomId);
            bn.putInt("extra_room_invite_time", chatroomInviteTime);
            intentActivity.putExtras(bn);
        } else {
            // While a P2P call is active, the broadcast is only logged and no screen is started.
            if (P2pCallManager.getInstance(context.getApplicationContext()).isCallActive()) {
                Log.e("mark", "BgCallReceiver intent return callId:" + callId);
                return;
            }
            intentActivity = new Intent(context, P2pCallActivity.class);
            intentActivity.putExtra("extra_callid", callId);
            intentActivity.putExtra("extra_from_bgreceiver", true);
        }
        // A receiver's context is not an activity, so NEW_TASK is required to start one. setFlags
        // replaces any earlier flags and the rest are then added to it.
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Log.i("mark", "BgCallReceiver starting " + intentActivity);
        context.startActivity(intentActivity);
    }
}
