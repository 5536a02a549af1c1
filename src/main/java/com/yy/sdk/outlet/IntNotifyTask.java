/*
 * Runnable that passes one int to onGroupConnected on the dispatcher's module field. A
 * RemoteException is only printed, so the event is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class IntNotifyTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int value;

	IntNotifyTask(GroupEventDispatcher groupLet, int value) {
		this.groupLet = groupLet;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupConnected(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
