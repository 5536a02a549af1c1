/*
 * Finishes the hosting activity once the kicked-from-room dialog shown by onMemberLeft is
 * dismissed, however it is dismissed.
 */
package com.yy.iheima.chatroom;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    FinishOnDismissListener(ChatRoomCallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        listener.roomFragment.getActivity().finish();
    }

    final ChatRoomCallListener listener;
}
