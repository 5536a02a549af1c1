/*
 * Runnable that passes a byte flag and a list, stored by reference, to onRoomListUpdated on the
 * dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import java.util.List;

class ListNotifyTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final byte flag;
	final List list;

	ListNotifyTask(GroupEventDispatcher groupLet, byte flag, List list) {
		this.groupLet = groupLet;
		this.flag =flag;
		this.list = list;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onRoomListUpdated(flag, list);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
