/*
 * Action-sheet handler for the contact QR screen. It maps the tapped option index to send, share
 * or save on the activity and reports a stat event tagged with the activity's contactUid.
 * Cancelling reports a cancel event.
 */
package com.yy.iheima.qrcode;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

class ContactQRCodeDialogListener implements ActionSheetDialog2.DialogItemListener {
    final ContactQRCodeActivity activity;
    /**
     * Compared with the activity's contactUid to decide which option list the index refers to.
     */
    final int type;

    ContactQRCodeDialogListener(ContactQRCodeActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onOptionSelected(int action) {
        // With the three-item list, index 1 is share and index 2 is save.
        if (activity.contactUid == type) { // options: send, share, save
            if (action == 0) {
                activity.sendQrCode();
                StatReporter.reportEvent("ContactQR_Send", "" + activity.contactUid);
            } else if (action == 1) {
                activity.shareQrBitmap();
                StatReporter.reportEvent("ContactQR_Share", "" + activity.contactUid);
            } else if (action == 2) {
                activity.saveQrCode();
                StatReporter.reportEvent("ContactQR_Save", "" + activity.contactUid);
            }
        } else { // options: send, save
            // With the two-item list, index 1 means save, not share, so the same index leads to a
            // different action than in the branch above.
            if (action == 0) {
                activity.sendQrCode();
                StatReporter.reportEvent("ContactQR_Send", "" + activity.contactUid);
            } else if (action == 1) {
                activity.saveQrCode();
                StatReporter.reportEvent("ContactQR_Save", "" + activity.contactUid);
            }
        }
    }

    @Override
    public void onDialogCancelled() {
        // The cancel event carries the contact uid, like the option events.
        StatReporter.reportEvent("ContactQR_Cancel", "" + activity.contactUid);
    }
}
