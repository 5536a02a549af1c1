/*
 * Routes a tap on a member row. When the current user owns the room and taps someone else, the
 * fragment's member menu opens; any other tap, including the owner tapping their own row, opens
 * that member's contact page.
 */
package com.yy.iheima.chatroom;

import android.view.View;
import android.widget.AdapterView;

import com.yy.iheima.contact.ContactNavigator;

class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final YGroupMemberFragment fragment;
    
    MemberItemClickListener(YGroupMemberFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupMemberItem item = (GroupMemberItem) parent.getAdapter().getItem(position);
        if (item != null) {
            if (fragment.ownerUid == fragment.myUid && item.uid != fragment.myUid) {
                fragment.showMemberMenu(item);
            } else {
                ContactNavigator.openContact(fragment.getActivity(), item.uid, 0L);
            }
        }
    }
}
