/*
 * Receives the outcome of a token request made for a scanned code. On error it logs and posts
 * ScanFailedRunnable to the UI thread to close the progress dialog and report failure. On success
 * it passes the stored scan result together with the uid and token to openTokenUrl.
 */
package com.yy.iheima.qrcode;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.service.DataListener;

class TokenResultCallback implements DataListener {
    final ScanQRCodeActivity activity;
    final String scanResult;
    
    TokenResultCallback(ScanQRCodeActivity activity, String scanResult){
        this.activity = activity;
        this.scanResult = scanResult;
    }
    
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onError(int resCode) throws RemoteException {
        BigoLog.error("ScanQRCodeActivity", "onGetTokenFailed failed!");
        activity.runOnUiThread(new ScanFailedRunnable(this));
    }

    @Override
    public void onData(int uid, String token) throws RemoteException {
        BigoLog.info("ScanQRCodeActivity", "onGetTokenSuccess success!");
        // Unlike onError, this calls the activity directly instead of posting to the UI thread.
        activity.openTokenUrl(scanResult, uid, token);
    }
}
