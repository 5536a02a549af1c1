/*
 * Confirm-dialog callback that only refreshes the call activity's redial hint on cancel, so the
 * hint is updated whether the user confirms input or backs out.
 */
package com.yy.iheima.chat.call;

import com.yy.iheima.widget.dialog.ConfirmDialog;

class DialogCancelCallback implements ConfirmDialog.ConfirmCallback {
    final P2pCallActivity activity;

    DialogCancelCallback(P2pCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.updateRedialHint();
    }
}
