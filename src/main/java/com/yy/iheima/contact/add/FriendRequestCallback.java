/*
 * Receives the result of a friend request started from one request row and updates that row. On
 * success, the row's accept button is swapped for a waiting-for-response status text. On failure,
 * a toast is shown. Both paths dismiss the row's progress indicator.
 */
package com.yy.iheima.contact.add;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

class FriendRequestCallback implements ServiceCallback2 {

    final AddFriendFragment.FriendListAdapter.RequestViewHolder owner;

    FriendRequestCallback(final AddFriendFragment.FriendListAdapter.RequestViewHolder holder) {
        owner= holder;
    }

    @Override
    public IBinder asBinder() {
        // Returns null, so there is no binder behind this callback.
        return null;
    }

    @Override
    public void onSuccess() throws RemoteException {
        owner.statusView.setText(R.string.str_friendreq_wait_response);
        owner.acceptButton.setVisibility(View.GONE);
        owner.statusView.setVisibility(View.VISIBLE);
        // On success, the owning fragment's scrollPosition is lowered by one.
        owner.parent.fragment.scrollPosition--;
        owner.dismissProgress();
    }

    @Override
    public void onFailure(int errCode) throws RemoteException {
        // The progress indicator is dismissed before any toast, so it closes whatever the error
        // code.
        owner.dismissProgress();
        switch (errCode) {
            // Error code 3 gets the disconnected message; every other code gets the generic
            // failure toast.
            case 3:
                Toast.makeText(owner.parent.activity,
                        R.string.error_disconnected, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(owner.parent.activity, R.string.error_failed,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
}
