/*
 * Runnable that passes a group id and an int to onGroupMuteChanged on the dispatcher's module
 * field. A RemoteException is only printed, so the update is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupLongIntTask2 implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	final int value;

	GroupLongIntTask2(GroupEventDispatcher groupLet, long groupId, int value) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupMuteChanged(groupId, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
