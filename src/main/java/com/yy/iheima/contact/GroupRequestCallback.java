/*
 * Receives the result of a friend-request reply for one row. On success the accept button is
 * swapped for a waiting-for-response label and the adapter's pending count drops by one; on
 * failure a long toast is chosen by status code. The loading indicator is hidden in both cases.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

/**
 * Callback for replying to a friend request.
 */
class GroupRequestCallback implements ServiceCallback2 {
	final FriendRequestAdapter.FriendRequestViewHolder holder;

	GroupRequestCallback(FriendRequestAdapter.FriendRequestViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onSuccess() throws RemoteException {
		holder.handledView.setText(R.string.str_friendreq_wait_response);
        holder.acceptButton.setVisibility(View.GONE);
        holder.handledView.setVisibility(View.VISIBLE);
        // Keeps selectedIndex, counted by LoadContactsTask, matching the remaining pending
        // requests that ShowDialogClickListener reads.
        holder.owner.selectedIndex--;
        holder.hideLoading();
	}

	@Override
	public void onFailure(int statusCode) throws RemoteException {
		holder.hideLoading();
		if (statusCode == 3) {
			Toast.makeText(holder.owner.context, R.string.error_disconnected, 1).show();
		} else {
			Toast.makeText(holder.owner.context, R.string.error_failed, 1).show();
		}
	}
}
