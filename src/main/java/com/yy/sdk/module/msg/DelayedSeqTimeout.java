/*
 * Timeout task posted by requestServerHistory: when run, it removes the callback stored under its
 * seqId in GroupMsgManager.seqToCallback and, if the response has not already taken it, reports
 * error 13 to it.
 */
package com.yy.sdk.module.msg;

import android.os.RemoteException;

import com.yy.sdk.service.ServiceCallback;

class DelayedSeqTimeout implements Runnable {
    final GroupMsgManager owner;
    final int seqId;

    DelayedSeqTimeout(GroupMsgManager owner, int seqId) {
        this.owner = owner;
        this.seqId = seqId;
    }

    @Override
    public void run() {
        ServiceCallback sc = (ServiceCallback) this.owner.seqToCallback.remove(Integer.valueOf(this.seqId));
        if (sc != null) {
            try {
                sc.onError(13);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
