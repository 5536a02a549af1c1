/*
 * Handles the action sheet opened on a mic seat: view the seat user's profile, send a seat action
 * for that seat, or confirm a kick through a CommonDialog whose confirm button hands this listener
 * to KickConfirmClickListener.
 */
package com.yy.iheima.chatroom;

import com.yy.iheima.contact.ContactNavigator;
import com.yy.iheima.contacts.SimpleContactStruct;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.sdk.protocol.chatroom.MicUserStatus;

import sg.bigo.R;

class MicActionListener implements ActionSheetDialog2.DialogItemListener {

    final ChatRoomFragment fragment;
    final MicUserStatus status;
    final short micIndex;

    MicActionListener(ChatRoomFragment chatRoomFragment, MicUserStatus micStatus, short s){
        fragment = chatRoomFragment;
        status = micStatus;
        micIndex = s;
    }

    @Override
    public void onItemClick(int id) {
        // 类型为0的房间少一个菜单项，之后的索引顺延一位
        switch(fragment.mRoomInfo.type == 0 && id >= 1 ? id + 1 : id) {
            case 0:
                ContactNavigator.openContact(fragment.getActivity(), status.uid, 0);
                break;
            case 1:
                // Seat status 1 sends action 5 and status 2 sends action 6; any other status sends
                // action 0.
                int action = 0;
                if (status.status == 1) {
                    action = 5;
                } else if (status.status == 2) {
                    action = 6;
                }
                fragment.sendSeatAction(fragment.mRoomInfo.roomId, micIndex, (short) action);
                break;
            case 2:
                action = 7;
                fragment.sendSeatAction(fragment.mRoomInfo.roomId, micIndex, (short) action);
                break;
            case 3:
                // contact may be null when it is not cached yet.
                SimpleContactStruct contact = fragment.findContact(status.uid);
                // The kick is not sent here; KickConfirmClickListener reads this listener's
                // fragment and status once the user confirms.
                CommonDialog kickDialog = new CommonDialog(fragment.getActivity());
                kickDialog.setTitle(R.string.chatroom_kick_title);

                kickDialog.setMessage(fragment.getString(R.string.chatroom_kick_content,
                        contact != null ? contact.name : ""));
                // No listener is given for the negative button.
                kickDialog.setNegativeButton(fragment.getString(R.string.chatroom_kick_nagative_btn), null);
                kickDialog.setPositiveButton(fragment.getString(R.string.chatroom_kick_postitive_btn),
                        new KickConfirmClickListener(this,kickDialog));

                kickDialog.show();
                break;
        }
    }
    @Override
    public void onCancel() {
        //  do nothing
    }

}
