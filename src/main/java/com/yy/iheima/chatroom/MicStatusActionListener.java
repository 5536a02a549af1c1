/*
 * Action sheet listener for a seat's lock state: its only handled item sends a seat action for the
 * held seat index.
 */
package com.yy.iheima.chatroom;

import com.yy.sdk.protocol.chatroom.MicUserStatus;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

class MicStatusActionListener implements ActionSheetDialog2.DialogItemListener {
    final ChatRoomFragment fragment;
    final MicUserStatus status;
    final short micIndex;

    MicStatusActionListener(ChatRoomFragment chatRoomFragment, MicUserStatus micStatus, short s){
        fragment = chatRoomFragment;
        status = micStatus;
        micIndex = s;
    }
    @Override
    public void onItemClick(int id) {
            // Item ids other than 0 do nothing.
            switch (id) {
                case 0:
                    // 在状态3与4之间切换
                    int action = 0;
                    // Status 4 sends action 3 and status 3 sends action 4; any other status sends
                    // action 0.
                    if (status.status == 4) {
                        action = 3;
                    } else if (status.status == 3) {
                        action = 4;
                    }
                    fragment.sendSeatAction(fragment.mRoomInfo.roomId, micIndex, (short) action);
                    break;
            }
    }
      @Override
    public void onCancel() {

    }
}
