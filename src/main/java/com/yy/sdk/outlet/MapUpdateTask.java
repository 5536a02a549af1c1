/*
 * Runnable that passes a group id and a map, stored by reference, to onGroupPropertiesChanged on
 * the dispatcher's module field. A RemoteException is only printed, so the update is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import java.util.Map;

class MapUpdateTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	final Map map;

	MapUpdateTask(GroupEventDispatcher groupLet, long groupId, Map map) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.map = map;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupPropertiesChanged(groupId, map);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
