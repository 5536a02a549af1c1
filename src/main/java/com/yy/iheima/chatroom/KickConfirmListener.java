/*
 * Confirms the kick dialog that MemberOptionListener builds: it dismisses the dialog first, then
 * calls GroupCallManager's setGroupRole with the fragment's room id and the chosen member's uid.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.widget.dialog.CommonDialog;

class KickConfirmListener implements View.OnClickListener {
    final MemberOptionListener listener;
    final CommonDialog dialog;
    KickConfirmListener(MemberOptionListener listener, CommonDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissDialog();

        GroupCallManager.getInstance(listener.fragment.getActivity().getApplicationContext()).setGroupRole(listener.fragment.roomId, listener.member.uid);
    }
}
