/*
 * Runnable that passes code, group id and value, with code first, to onGroupJoinModeChanged on the
 * dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupTripleTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int code;
	final long groupId;
	final int value;

	GroupTripleTask(GroupEventDispatcher groupLet, int code, long groupId, int value) {
		this.groupLet = groupLet;
		this.code = code;
		this.groupId = groupId;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupJoinModeChanged(code, groupId, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
