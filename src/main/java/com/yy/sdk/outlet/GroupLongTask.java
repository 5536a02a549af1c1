/*
 * Runnable that passes a group id, an int and a long timestamp to onGroupTimestampChanged on the
 * dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupLongTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	final int value;
	final long timestamp;

	GroupLongTask(GroupEventDispatcher groupLet, long groupId, int value, long timestamp) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.value = value;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupTimestampChanged(groupId, value, timestamp);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
