/*
 * Receives the answer to one full sync batch request from ContactSyncManager.fullUpdate. Either
 * outcome counts down that batch's latch, so the waiting loop resumes. A failure also sets the
 * flag shared by all batches, which makes fullUpdate stop sending batches and leave the sync
 * record unsaved.
 */
package com.yy.iheima.fgservice;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.service.ServiceCallback2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

class SyncRequestCallback implements ServiceCallback2 {
    final ContactSyncManager manager;
    final CountDownLatch latch;
    final AtomicBoolean failed;

    SyncRequestCallback(ContactSyncManager manager, CountDownLatch latch,
                        AtomicBoolean failed) {
        this.manager = manager;
        this.latch = latch;
        this.failed = failed;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        BigoLog.info("bigo-contact",
                "full update request success:");
        this.latch.countDown();
    }

    @Override
    public void onFailure(int err) throws RemoteException {
        BigoLog.warn("bigo-contact",
                "full update request fail,err=" + err);
        // The flag is set before the countdown, so the loop sees it as soon as its wait returns.
        this.failed.set(true);
        this.latch.countDown();
    }
}
