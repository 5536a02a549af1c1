/*
 * Receives the service's answer to accepting a friend request and updates the row that sent it,
 * reaching the row through the click listener's holder. On success the accept button is hidden and
 * a status label shows in its place. On failure the spinner is cleared and a long toast gives the
 * error.
 */
package com.yy.iheima.contact.add;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class AcceptRequestCallback implements ServiceCallback2 {
    final AcceptRequestClickListener clickListener;

    AcceptRequestCallback(AcceptRequestClickListener acceptRequestClickListener) {
        this.clickListener = acceptRequestClickListener;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        this.clickListener.holder.statusView.setText(R.string.friendrequest_has_accepted);
        this.clickListener.holder.acceptButton.setVisibility(8);
        this.clickListener.holder.statusView.setVisibility(0);
        this.clickListener.holder.dismissProgress();
    }

    @Override
    public void onFailure(int status) throws RemoteException {
        this.clickListener.holder.dismissProgress();
        // Status 3 gets the disconnected message; every other code falls back to the generic
        // failure text.
        if (status == 3) {
            Toast.makeText(this.clickListener.holder.parent.activity, R.string.error_disconnected, 1).show();
        } else {
            Toast.makeText(this.clickListener.holder.parent.activity, R.string.error_failed, 1).show();
        }
    }
}
