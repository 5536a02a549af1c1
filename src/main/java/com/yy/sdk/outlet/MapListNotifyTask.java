/*
 * Runnable that passes a code, a byte flag, a map and a list to onGroupBatchUpdated on the
 * dispatcher's module field. The map and list are held by reference, not copied. A RemoteException
 * is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import java.util.List;
import java.util.Map;

class MapListNotifyTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int code;
	final byte flag;
	final Map map;
	final List list;

	MapListNotifyTask(GroupEventDispatcher groupLet, int code, byte flag, Map map, List list) {
		this.groupLet = groupLet;
		this.code = code;
		this.flag = flag;
		this.map = map;
		this.list = list;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupBatchUpdated(code, flag, map, list);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
