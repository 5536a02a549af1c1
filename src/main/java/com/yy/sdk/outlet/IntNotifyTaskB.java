/*
 * Runnable that passes one int to onGroupDisconnected on the dispatcher's module field. A
 * RemoteException is only printed, so the event is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class IntNotifyTaskB implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int value;

	IntNotifyTaskB(GroupEventDispatcher groupLet, int value) {
		this.groupLet = groupLet;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupDisconnected(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
