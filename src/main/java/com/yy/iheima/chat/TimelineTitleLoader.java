/*
 * Works out the timeline title from the chat's stored names and hands it to the UI thread, where
 * TimelineTitleUpdater applies it. The name it finds is also stored on the activity as groupName.
 */
package com.yy.iheima.chat;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;

import sg.bigo.R;

class TimelineTitleLoader implements Runnable {
    final TimelineActivity activity;

    TimelineTitleLoader(TimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.groupName = ChatUtils.getGroupName(activity, activity.chatId);

        // An empty or missing group name falls back to the chat's name.
        if (activity.groupName == null || activity.groupName.isEmpty()) {
            activity.groupName = ChatUtils.getChatName(activity, activity.chatId);
        }

        final String title;
        // With no name at all, the title is the default group name followed by the member-count
        // text. A name with the group prefix shows the generic group label plus the member count
        // instead of the raw name.
        if (activity.groupName == null || activity.groupName.isEmpty()) {
            title = activity.getString(R.string.group_chat_default_name)
                    + activity.getString(R.string.group_chat_member_number,
                            ChatUtils.getMemberCount(
                                    activity, activity.chatId));
        } else {
            if (GroupDbUtils.hasGroupPrefix(activity.groupName)) {
                title = activity.getString(R.string.contact_group) + " "
                        + activity.getString(R.string.group_chat_member_number,
                                ChatUtils.getMemberCount(
                                        activity,
                                        activity.chatId));
            } else {
                title = activity.groupName;
            }
        }
        // The top bar is updated only on the UI thread.
        activity.runOnUiThread(new TimelineTitleUpdater(this, title));
    }
}
