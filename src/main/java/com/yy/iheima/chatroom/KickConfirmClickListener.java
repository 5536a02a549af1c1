package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.CommonDialog;

/**
 * Confirms a kick by dismissing the dialog and then kicking the user on that seat.
 */
class KickConfirmClickListener implements View.OnClickListener {

    final MicActionListener parent;
    final CommonDialog dialog;

    KickConfirmClickListener(MicActionListener listener,CommonDialog commonDialog){
        parent = listener;
         dialog = commonDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Kicks the user on the seat (the status's uid), not by the seat number.
        GroupCallManager.getInstance(parent.fragment.getActivity().getApplicationContext()).setGroupRole(parent.fragment.mRoomInfo.roomId, parent.status.uid);
    }
}
