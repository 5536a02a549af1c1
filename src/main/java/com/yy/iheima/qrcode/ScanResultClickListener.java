/*
 * Click handler on the scan-result screen that opens the activity's copy dialog.
 */
package com.yy.iheima.qrcode;

import android.view.View;

class ScanResultClickListener implements View.OnClickListener {
    final QRCodeScanResultActivity activity;

    ScanResultClickListener(QRCodeScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCopyDialog();
    }
}
