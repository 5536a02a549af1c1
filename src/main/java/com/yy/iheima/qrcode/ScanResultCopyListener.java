package com.yy.iheima.qrcode;

import android.widget.Toast;

import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.widget.dialog.ActionSheetDialog2;

import sg.bigo.R;

/**
 * Copy-dialog handler for the scan-result screen. Any option index copies the activity's
 * resultText to the clipboard and shows a copied toast. Cancelling does nothing.
 */
class ScanResultCopyListener implements ActionSheetDialog2.DialogItemListener {
    final QRCodeScanResultActivity activity;

    ScanResultCopyListener(QRCodeScanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int which) {
        ApkInstaller.copyToClipboard(activity, activity.resultText);
        Toast.makeText(activity, R.string.already_copyed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDialogCancelled() {
    }
}
