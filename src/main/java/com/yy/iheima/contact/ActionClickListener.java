/*
 * Click listener that, on any click, asks the owning GroupMemberActivity to open its action
 * editor; which view was clicked is not used.
 */
package com.yy.iheima.contact;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final GroupMemberActivity activity;

    ActionClickListener(GroupMemberActivity groupMemberActivity) {
        this.activity = groupMemberActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openActionEdit();
    }
}
