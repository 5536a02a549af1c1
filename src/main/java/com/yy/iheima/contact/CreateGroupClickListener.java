/*
 * On click, opens ContactChooseActivity from the group screen and reports the "GroupList_Create"
 * event to StatReporter.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.view.View;

import com.yy.iheima.chat.ContactChooseActivity;
import com.yy.iheima.stat.StatReporter;

class CreateGroupClickListener implements android.view.View.OnClickListener {
    final GroupActivity activity;

    CreateGroupClickListener(GroupActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
	Intent i = new Intent(activity, ContactChooseActivity.class);
	activity.startActivity(i);
	    StatReporter.reportEvent("GroupList_Create", null);
    }

}
