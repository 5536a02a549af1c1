package com.yy.iheima.chatroom;

import android.view.View;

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
        // Kicks by the micIndex value stored in the status, not by the seat number.
        parent.fragment.kickMember(parent.status.micIndex);
    }
}
