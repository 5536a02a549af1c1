/*
 * Runnable that installs a newly loaded member list into the activity. It replaces the contacts
 * and list items, hides the loading view, shows the alphabet side bar only for long lists, puts
 * the member count in the search hint and redraws the list.
 */
package com.yy.iheima.contact;

import android.view.View;

import java.util.List;

import sg.bigo.R;

class MembersLoadedTask implements Runnable {
    final GroupMemberActivity activity;
    final List contactList;
    final List itemList;

    MembersLoadedTask(GroupMemberActivity groupMemberActivity, List contacts, List items) {
        this.activity = groupMemberActivity;
        this.contactList = contacts;
        this.itemList = items;
    }

    @Override
    public void run() {
        // Clearing and refilling keeps the activity's own list objects instead of replacing them.
        this.activity.contacts.clear();
        this.activity.contacts.addAll(this.contactList);
        this.activity.items.clear();
        this.activity.items.addAll(this.itemList);
        int sizeLocked = this.contactList.size();
        // With alphabetThreshold 20, 21 contacts show the side bar and queue a section recount on
        // the activity's handler; 20 contacts hide it and skip the recount.
        if (sizeLocked > this.activity.alphabetThreshold) {
            this.activity.handler.post(new MemberListRefreshTask(this));
        }
        this.activity.loadingProgress.setVisibility(View.GONE);
        if (sizeLocked > this.activity.alphabetThreshold) {
            this.activity.contactListView.setSideBarVisible(true);
        } else {
            this.activity.contactListView.setSideBarVisible(false);
        }
        this.activity.contactListView.getSearchEditText().setHint(this.activity.getString(R.string.contact_count, new Object[]{Integer.valueOf(sizeLocked)}));
        this.activity.openRadar();
        this.activity.adapter.notifyDataSetChanged();
    }
}
