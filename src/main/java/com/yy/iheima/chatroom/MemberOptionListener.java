/*
 * Acts on the member menu the owner opens. Item 0 opens the member's contact page, and item 1 asks
 * for confirmation before KickConfirmListener acts on this member; other positions and cancel do
 * nothing.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.dialog.CommonDialog;

import sg.bigo.R;

class MemberOptionListener implements ActionSheetDialog2.DialogItemListener {
    final YGroupMemberFragment fragment;
    final GroupMemberItem member;

    MemberOptionListener(YGroupMemberFragment fragment, GroupMemberItem member) {
        this.fragment = fragment;
        this.member = member;
    }
    
    @Override
    public void onItemClick(int position) {
        switch (position) {
        case 0:
            ContactNavigator.openContact(fragment.getActivity(), member.uid, 0L);
            break;
        case 1:
            // A new dialog is built on each tap and handed to KickConfirmListener, which dismisses
            // it; the negative button gets no listener.
            CommonDialog dialog = new CommonDialog(fragment.getActivity());
            dialog.setTitleRes(R.string.chatroom_kick_title);
            dialog.setMessage(fragment.getString(R.string.chatroom_kick_content, member.name));
            dialog.setNegativeButton(fragment.getString(R.string.chatroom_kick_nagative_btn), null);
            dialog.setPositiveButton(fragment.getString(R.string.chatroom_kick_postitive_btn), new KickConfirmListener(this, dialog));
            dialog.showDialog();
            break;
        }
    }
    
    @Override
    public void onCancel() {
    }
}
