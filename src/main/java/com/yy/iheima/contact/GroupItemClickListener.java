/*
 * Opens the chat timeline for the tapped group, building the chat id from the group id and its
 * stored timestamp, and starts TimelineActivity for a result with request code 1.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.yy.iheima.chat.GroupListAdapter.GroupItem;
import com.yy.iheima.chat.TimelineActivity;
import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupActivity activity;

    GroupItemClickListener(GroupActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	int gid = (int) ((GroupItem) activity.groups.get(position)).sid;
	long timestamp = GroupDbUtils.getTimestamp(activity, gid);
	// Both values are cast to int first, so only the low 32 bits of the timestamp reach makeLong.
	long chatId = ChatUtils.makeLong(gid, (int) timestamp);
	Intent i = new Intent(activity, TimelineActivity.class);
	i.putExtra("extra_chat_id", chatId);
	i.putExtra("extra_from_group_chooser", true);
	activity.startActivityForResult(i, 1);
    }
}
