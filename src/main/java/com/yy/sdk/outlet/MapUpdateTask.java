package com.yy.sdk.outlet;

import android.os.RemoteException;

import java.util.Map;

class MapUpdateTask implements Runnable {
	
	final GroupLet groupLet;
	final long groupId;
	final Map map;

	MapUpdateTask(GroupLet groupLet, long groupId, Map map) {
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
