/*
 * Reacts to the About screen's action sheet. Picking the first item (index 0) saves the QR code
 * through the activity; cancelling and other items do nothing.
 */
package com.yy.iheima.settings;

import com.yy.iheima.widget.dialog.ActionSheetDialog2;

class AboutDialogListener implements ActionSheetDialog2.DialogItemListener {
    final AboutActivity activity;

    AboutDialogListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDialogResult(int which) {
        if (which == 0) {
            activity.saveQrCode();
        }
    }
}
