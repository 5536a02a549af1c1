/*
 * Click handler for the options dialog of a long-pressed group: the exit view asks the activity to
 * confirm leaving, the favorite view writes a new favorite flag for the group's sid, and each path
 * reports an event.
 */
package com.yy.iheima.contact;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.chat.GroupListAdapter.GroupItem;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.iheima.stat.StatReporter;

class GroupActionClickListener implements android.view.View.OnClickListener {
    final GroupActivity activity;
    final AlertDialog dialog;
    final TextView exitView;
    final GroupItem group;
    final TextView favoriteView;

    GroupActionClickListener(GroupActivity activity, TextView exitView,
	    GroupItem group, TextView favoriteView, AlertDialog dialog) {
	this.activity = activity;
	this.exitView = exitView;
	this.group = group;
	this.favoriteView = favoriteView;
	this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
	if (v == exitView) {
	    activity.confirmLeaveGroup(group);
		StatReporter.reportEvent("GroupList_DelExit", null);
	} else if (v == favoriteView) {
	    // The flag passed is favoriteOrder == 0, e.g. order 0 gives true and order 3 gives false.
	    GroupDbUtils.setFavorite(
		    activity.getApplicationContext(), 
		    group.sid,
		    group.favoriteOrder == 0);
	    StatReporter.reportEvent("GroupList_Favorite", null);
	}
	// Dismissed for any clicked view, including one that is neither option.
	dialog.dismiss();
    }

}
