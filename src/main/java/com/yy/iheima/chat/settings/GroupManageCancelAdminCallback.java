/*
 * Handles the buttons of the confirm dialog about one admin, who is held as user.
 */
package com.yy.iheima.chat.settings;

import android.view.View;

import com.yy.iheima.contacts.SimpleContactStruct;

import sg.bigo.R;

/** The confirm dialog: OK takes the admin's rights away, either key closes it. */
class GroupManageCancelAdminCallback implements View.OnClickListener {
    final GroupManageAdminActivity activity;
    final SimpleContactStruct user;

    GroupManageCancelAdminCallback(GroupManageAdminActivity activity, SimpleContactStruct user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Any key closes the dialog first. Only the positive key then asks the activity to take
        // user's admin rights away.
        activity.dismissDialog();
        if (v.getId() == R.id.btn_positive) {
            activity.cancelAdmin(user);
        }
    }
}
