/*
 * Runnable that passes a group id and an int to onGroupRankChanged on the dispatcher's module
 * field. A RemoteException is only printed, so the update is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupIntTaskF implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	final int value;

	GroupIntTaskF(GroupEventDispatcher groupLet, long groupId, int value) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupRankChanged(groupId, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
