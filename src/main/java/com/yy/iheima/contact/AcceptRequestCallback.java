/*
 * Receives the result of the accept-request reply sent by AcceptRequestTask; once the activity has
 * finished it does nothing, otherwise it hides the row's loading indicator and, on failure, shows
 * a long toast.
 */
package com.yy.iheima.contact;

import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

/**
 * Callback for "accept request" call.
 */
class AcceptRequestCallback implements ServiceCallback2 {
	final AcceptRequestTask parent;
	AcceptRequestCallback(AcceptRequestTask parent) {
		this.parent = parent;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onSuccess() throws RemoteException {
		if (!parent.activity.isFinished()) {
			parent.holder.hideLoading();
		}
	}

	@Override
	public void onFailure(int statusCode) throws RemoteException {
		if (!parent.activity.isFinished()) {
			parent.holder.hideLoading();
			// Status 3 shows the disconnected message and any other code the generic failure
			// message.
			if (statusCode == 3) {
				Toast.makeText(parent.holder.owner.context, R.string.error_disconnected, 1).show();
			} else {
				Toast.makeText(parent.holder.owner.context, R.string.error_failed, 1).show();
			}
		}
	}
}
