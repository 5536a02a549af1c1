/*
 * Completion callback for a contact delta upload: on success it updates the shared SyncRecord with
 * the current phone, the sync time and the added and removed numbers, then saves it; on failure it
 * only logs. Both paths count down the latch, so a thread waiting on it is released whichever way
 * the call ends.
 */
package com.yy.iheima.fgservice;

import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.contacts.SyncRecord;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.service.ServiceCallback2;

import java.util.concurrent.CountDownLatch;

class DeltaUpdateCallback implements ServiceCallback2 {
    final long[] addedIds;
    final ContactSyncManager owner;
    final SyncRecord record;
    final long[] removedIds;
    final CountDownLatch latch;

    DeltaUpdateCallback(ContactSyncManager owner, SyncRecord record, long[] addedIds, long[] removedIds, CountDownLatch latch) {
        this.owner = owner;
        this.record = record;
        this.addedIds = addedIds;
        this.removedIds = removedIds;
        this.latch = latch;
    }

    @Override // com.yy.sdk.service.ServiceCallback2
    public IBinder asBinder() {
        return null;
    }

    @Override // com.yy.sdk.service.ServiceCallback2
    public void onSuccess() throws RemoteException {
        try {
            // If the service is unbound, myPhone keeps its previous value while the rest of the
            // update still happens.
            this.record.myPhone = ConfigOutlets.getFormattedPhone();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        this.record.lastSyncTime = System.currentTimeMillis();
        // Adds run before removes, so an id present in both arrays ends up absent from phoneSet.
        // Each id becomes a number by prefixing '+', e.g. 15550001111 becomes
        // formatPhone("+15550001111").
        for (long phone : this.addedIds) {
            this.record.phoneSet.add(PhoneNumUtil.formatPhone("+" + phone));
        }
        for (long phone : this.removedIds) {
            this.record.phoneSet.remove(PhoneNumUtil.formatPhone("+" + phone));
        }
        this.record.save();
        BigoLog.info("bigo-contact", "deltaUpdate success @ " + this.record.lastSyncTime);
        this.latch.countDown();
    }

    @Override // com.yy.sdk.service.ServiceCallback2
    public void onFailure(int error) throws RemoteException {
        BigoLog.error("bigo-contact", "deltaUpdate failed,error:" + error);
        this.latch.countDown();
    }
}
