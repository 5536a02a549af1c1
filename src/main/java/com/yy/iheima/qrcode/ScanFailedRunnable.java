/*
 * Posted to the UI thread when a token request fails: it closes the callback activity's progress
 * dialog and shows a scan-failed info dialog with no click handler.
 */
package com.yy.iheima.qrcode;

import android.view.View;

import sg.bigo.R;

class ScanFailedRunnable implements Runnable {
    final TokenResultCallback callback;

    ScanFailedRunnable(TokenResultCallback callback){
        this.callback = callback;
    }
    
    @Override
    public void run() {
        callback.activity.dismissProgressDialog();
        callback.activity.showDialog(R.string.info, R.string.qrcode_scan_failed, (View.OnClickListener) null);
    }
}
