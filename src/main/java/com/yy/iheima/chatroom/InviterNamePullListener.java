/*
 * User-info callback for the inviter, looked up by activity.mRoomInviter. Both paths end in show
 * on the main thread, which stores the name in mInviterName and writes the suggestion line and
 * nameView.
 */
package com.yy.iheima.chatroom;

import android.text.TextUtils;
import android.widget.TextView;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.outlets.UserInfoPuller;

import java.util.HashMap;

import sg.bigo.R;

/**
 * The inviter's pulled user info: shows the inviter's name and the invitation line, "unknown"
 * when the pull fails or brings no name.
 */
class InviterNamePullListener implements UserInfoPuller.UserInfoCallback {
    final ChatRoomIncomingInviteActivity activity;
    final String roomName;
    final TextView nameView;

    InviterNamePullListener(ChatRoomIncomingInviteActivity activity, String roomName, TextView nameView) {
        this.activity = activity;
        this.roomName = roomName;
        this.nameView = nameView;
    }

    @Override
    public void onUserInfos(HashMap<Integer, ContactInfoStruct> idContacts) {
        ContactInfoStruct info = idContacts == null ? null : idContacts.get(activity.mRoomInviter);
        // A missing map, a missing entry and a missing name all become null, and so unknown.
        show(info == null ? null : info.name);
    }

    @Override
    public void onError() {
        show(null);
    }

    private void show(final String name) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mInviterName = TextUtils.isEmpty(name)
                        ? activity.getString(R.string.chat_room_room_unknown_people) : name;
                // mRoomInfo must be set before this runs. When the inviter owns the room, the
                // owner form takes only the name; otherwise the line takes the name and roomName.
                if (activity.mRoomInviter == activity.mRoomInfo.ownerUid) {
                    activity.tvSuggest.setText(activity.getString(R.string.chat_room_room_suggest_owner, activity.mInviterName));
                } else {
                    activity.tvSuggest.setText(activity.getString(R.string.chat_room_room_suggest, activity.mInviterName, roomName));
                }
                nameView.setText(activity.mInviterName);
            }
        });
    }
}
