/*
 * Holds the callback and the code until the task is posted. run forwards the code to
 * onVersionCheckFailed; a RemoteException thrown by the callback is printed and swallowed, so it
 * never reaches the thread that runs the task.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.IVersionCheckCallback;

/**
 * Runnable that delivers a failure code to an IVersionCheckCallback on the main thread.
 */
final class VersionCheckFailedCall implements Runnable {

    final IVersionCheckCallback target;
    final int code;

    VersionCheckFailedCall(IVersionCheckCallback target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onVersionCheckFailed(code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
