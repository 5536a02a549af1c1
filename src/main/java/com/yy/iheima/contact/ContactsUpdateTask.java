/*
 * Runnable that replaces the contents of GroupMemberChooseActivity's shared items list with
 * newMembers. It then uses the size of allMembers to set the side bar and the search hint,
 * refreshes the adapter, and calls openRadar last.
 */
package com.yy.iheima.contact;

import java.util.List;

import sg.bigo.R;

class ContactsUpdateTask implements Runnable{
    final GroupMemberChooseActivity activity;
    final List newMembers;
    final List allMembers;

    ContactsUpdateTask(final GroupMemberChooseActivity activity, final List newMembers, final List allMembers) {
        this.activity = activity;
        this.newMembers = newMembers;
        this.allMembers = allMembers;
    }

    @Override
    public void run() {
        activity.items.clear();
        activity.items.addAll(newMembers);
        int contactCount = allMembers.size();
        // Section counts are recomputed through the handler only when the list is long enough to
        // show the alphabet side bar, so they run after this method returns.
        if (contactCount > activity.alphabetThreshold) {
            activity.handler.post(new RefreshAdapterTask(this));
        }

        if (contactCount > activity.alphabetThreshold) {
            activity.contactListView.setSideBarVisible(true);
        } else {
            activity.contactListView.setSideBarVisible(false);
        }
        // The hint counts allMembers, not newMembers; with 42 members the contact_count string is
        // formatted with 42.
        activity.contactListView.getSearchEditText().setHint(activity.getString(R.string.contact_count, Integer.valueOf(contactCount)));
        activity.adapter.notifyDataSetChanged();

        activity.openRadar();
    }
}
