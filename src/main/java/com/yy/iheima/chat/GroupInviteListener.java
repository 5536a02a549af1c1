/*
 * Runs when the user confirms the invite text for a chosen group. It adds roomId to the call
 * manager's pending ids and refreshes the group list. If a room is active, it sends a room-invite
 * message and then the optional text into the chat, sets result 2 and finishes. Without a room it
 * only shows a failure toast, and the activity stays open.
 */
package com.yy.iheima.chat;

import android.text.TextUtils;
import android.widget.Toast;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityRoomInvite;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.dialog.InputDialog;
import com.yy.sdk.module.chatroom.RoomInfo;

import sg.bigo.R;

class GroupInviteListener implements InputDialog.InputListener {
    final GroupChooseActivity activity;

    final int roomId;

    final long chatId;

    GroupInviteListener(GroupChooseActivity activity, int roomId, long chatId) {
        this.activity = activity;
        this.roomId = roomId;
        this.chatId = chatId;
    }

    @Override
    public boolean onConfirm(String content) {
        // The id is marked pending before setGroups, so the refreshed list draws rows with a
        // matching group id as invited.
        GroupCallManager.getInstance(activity.getApplicationContext())
                .addPendingUid(roomId);
        activity.groupAdapter.setGroups(activity.groupItems);
        RoomInfo ri = GroupCallManager.getInstance(activity).getRoom();

        if (ri != null) {
            // Send the room invite message.
            YYExpandMessage expandMessage = new YYExpandMessage();
            YYExpandMessageEntityRoomInvite invite = new YYExpandMessageEntityRoomInvite();
            invite.setRoomId(ri.roomId);
            invite.setRoomUserCount(ri.userCount);
            expandMessage.setType(5);
            expandMessage.setMsg(ri.roomName);
            expandMessage.setEntity(invite);
            expandMessage.buildContent();
            expandMessage.chatId = chatId;
            // An unbound service is only logged; the message is still sent without its uid set
            // here.
            try {
                expandMessage.uid = ConfigOutlets.getUid();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            expandMessage.direction = 0;
            expandMessage.status = 1;
            expandMessage.time = System.currentTimeMillis();
            try {
                // The id returned by sendMessage is stored on the message.
                expandMessage.id = MessageFacade.sendMessage((YYMessage) expandMessage);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            // Send the intro message if any.
            if (!TextUtils.isEmpty(content)) {
                YYMessage msg = YYMessage.createFromText(content);
                msg.content = content;
                msg.chatId = chatId;
                try {
                    msg.uid = ConfigOutlets.getUid();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
                msg.direction = 0;
                msg.status = 1;
                msg.time = System.currentTimeMillis();
                try {
                    msg.id = MessageFacade.sendMessage(msg);
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            }

            activity.setResult(2);
            Toast.makeText(activity, R.string.chat_room_invite_send_tips, Toast.LENGTH_SHORT)
                    .show();
            activity.finish();
        } else {
            Toast.makeText(activity, R.string.chat_room_invite_send_tips_fail,
                    Toast.LENGTH_SHORT).show();
        }
        // Returns false on both paths.
        return false;
    }
}
