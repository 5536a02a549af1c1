/*
 * Confirms leaving the room screen from the exit dialog. It hides the bottom menu, clears the
 * minimize tips if the dialog's checkbox is checked, dismisses the dialog, then finishes the
 * activity with a push-up transition. overridePendingTransition is called right after finish so
 * that the animation applies to that finish.
 */
package com.yy.iheima.chatroom;

import android.view.View;

import com.yy.iheima.widget.dialog.CommonDialog;

import sg.bigo.R;

class ExitDialogClickListener implements View.OnClickListener {

    ExitDialogClickListener(ChatRoomFragment fragment, CommonDialog dialog) {
        roomFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        roomFragment.hideBottomMenu();
        if (dialog.isChecked()) {
            roomFragment.clearMinimizeTips();
        }
        dialog.dismiss();
        roomFragment.getActivity().finish();
        roomFragment.getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    final CommonDialog dialog;
    final ChatRoomFragment roomFragment;
}
