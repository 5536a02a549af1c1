/*
 * Runnable that keeps a VersionListener and an AppVersion and, when run, passes the version to
 * onVersion; a RemoteException is printed rather than propagated to the thread running it.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.callback.VersionListener;
import com.yy.sdk.config.AppVersion;

final class VersionCallbackTask implements Runnable {
    final AppVersion version;
    final VersionListener listener;

    VersionCallbackTask(VersionListener cb, AppVersion ver) {
        this.listener = cb;
        this.version = ver;
    }

    @Override
    public void run() {
        try {
            this.listener.onVersion(this.version);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
