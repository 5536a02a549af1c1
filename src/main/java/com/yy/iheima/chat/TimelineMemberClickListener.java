/*
 * Handles the timeline's member button. A click fetches that chat's room info only when the chat
 * id is a group chat id; in other chats a click does nothing.
 */
package com.yy.iheima.chat;

import android.view.View;

import com.yy.iheima.content.ChatUtils;

class TimelineMemberClickListener implements View.OnClickListener {
    final TimelineActivity activity;

    TimelineMemberClickListener(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ChatUtils.isGroupChatId(activity.getChatId())) {
            activity.fetchRoomInfo2(activity.getChatId());
        }
    }
}
