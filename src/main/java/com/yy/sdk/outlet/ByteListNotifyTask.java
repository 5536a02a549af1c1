/*
 * Runnable that passes two byte flags and a list to onGroupListUpdated on the dispatcher's module
 * field. A RemoteException from that call is only printed, so the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import java.util.List;

class ByteListNotifyTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final byte flagA;
	final byte flagB;
	final List list;

	ByteListNotifyTask(GroupEventDispatcher groupLet, byte flagA, byte flagB, List list) {
		this.groupLet = groupLet;
		this.flagA = flagA;
		this.flagB = flagB;
		this.list = list;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupListUpdated(flagA, flagB, list);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
