/*
 * Runnable that passes a group id, two maps, a timestamp and a count to onGroupMembersSynced on
 * the dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import java.util.Map;

class GroupMapUpdateTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	/**
	 * The maps are stored by reference, not copied, so any change made to them before run executes
	 * is what the module receives.
	 */
	final Map firstMap;
	final Map secondMap;
	final long timestamp;
	final int count;

	GroupMapUpdateTask(GroupEventDispatcher groupLet, long groupId, Map firstMap, Map secondMap, long timestamp, int count) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.firstMap = firstMap;
		this.secondMap = secondMap;
		this.timestamp = timestamp;
		this.count = count;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupMembersSynced(groupId, firstMap, secondMap, timestamp, count);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
