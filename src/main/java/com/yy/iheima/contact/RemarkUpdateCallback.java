/*
 * Gets the server's answer to a remark change. On success it stores the remark locally, and on
 * failure it shows a toast.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.content.ContactDao;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

/**
 * The server took the new remark: it is kept in the contact's info; a failure is told.
 */
final class RemarkUpdateCallback implements ServiceCallback2 {
    final EditRemarkActivity activity;
    /**
     * The remark that was sent, kept so it can be stored once the server agrees.
     */
    final String remark;

    RemarkUpdateCallback(EditRemarkActivity activity, String remark) {
        this.activity = activity;
        this.remark = remark;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        // The local copy changes only after the server has accepted the remark, keyed by the
        // activity's contactBid.
        ContactDao.updateRemark(activity.getApplicationContext(), activity.contactBid, remark);
    }

    @Override
    public void onFailure(int reason) throws RemoteException {
        // The toast goes through runOnUiThread, so it shows whichever thread delivers the failure.
        // The reason code is not used.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), R.string.error_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
