/*
 * Action-sheet handler for the group QR screen. Index 0 shares the code and index 1 saves it to
 * the gallery, each with its own stat event. Any other index and a cancel do nothing.
 */
package com.yy.iheima.qrcode;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

class GroupQRCodeDialogListener implements ActionSheetDialog2.DialogItemListener {
    final GroupQRCodeActivity activity;

    GroupQRCodeDialogListener(GroupQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int action) {
        if (action == 0) {
            activity.shareQrCode();
            StatReporter.reportEvent("GroupQR_Send", null);
        } else if (action == 1) {
            activity.saveQrCodeToGallery();
            StatReporter.reportEvent("GroupQR_Save", null);
        }
    }

    @Override
    public void onDialogCancelled() {
    }
}
