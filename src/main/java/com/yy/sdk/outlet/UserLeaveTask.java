/*
 * Runnable that passes a long uid and a byte flag to onGroupMediaEnabledChanged on the
 * dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class UserLeaveTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long uid;
	final byte flag;

	UserLeaveTask(GroupEventDispatcher groupLet, long uid, byte flag) {
		this.groupLet = groupLet;
		this.uid = uid;
		this.flag = flag;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupMediaEnabledChanged(uid, flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
