/*
 * Runnable that passes a group id, three maps, a timestamp and a count to onGroupInfoSynced on the
 * dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import java.util.Map;

class MultiMapUpdateTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	/**
	 * All three maps are kept by reference, so any change made to them before run executes reaches
	 * the module.
	 */
	final Map firstMap;
	final Map secondMap;
	final Map thirdMap;
	final long timestamp;
	final int count;

	MultiMapUpdateTask(GroupEventDispatcher groupLet, long groupId, Map firstMap, Map secondMap, Map thirdMap, long timestamp, int count) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.firstMap = firstMap;
		this.secondMap = secondMap;
		this.thirdMap = thirdMap;
		this.timestamp = timestamp;
		this.count = count;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupInfoSynced(groupId, firstMap, secondMap, thirdMap, timestamp, count);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
