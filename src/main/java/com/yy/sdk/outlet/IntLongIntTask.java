/*
 * Runnable that passes code, group id and value, in that order, to onGroupAdminChanged on the
 * dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class IntLongIntTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int code;
	final long groupId;
	final int value;

	IntLongIntTask(GroupEventDispatcher groupLet, int code, long groupId, int value) {
		this.groupLet = groupLet;
		this.code = code;
		this.groupId = groupId;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupAdminChanged(code, groupId, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
