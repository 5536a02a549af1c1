/*
 * Receives user-info lookups for the blacklist search. A single change result becomes a short
 * toast with the error text from CallStatusUtil, while a batch result is handed to
 * BlacklistUserInfoRunnable on the UI thread.
 */
package com.yy.iheima.settings;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.util.CallStatusUtil;
import com.yy.sdk.module.userinfo.AppUserInfoListener;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

class BlacklistUserInfoCallback implements AppUserInfoListener {
    final AddBlacklistActivity activity;

    BlacklistUserInfoCallback(AddBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onUserInfoChanged(int result) throws RemoteException {
        Toast.makeText(this.activity, CallStatusUtil.getErrorMessage(this.activity, result), 0).show();
    }

    @Override
    public void onUserInfoBatchChanged(int[] ids, AppUserInfoMap[] users) throws RemoteException {
        // Once the activity reports finished, the batch is dropped, so no UI work is posted for a
        // closed screen.
        if (!this.activity.isFinished()) {
            this.activity.runOnUiThread(new BlacklistUserInfoRunnable(this, ids, users));
        }
    }
}
