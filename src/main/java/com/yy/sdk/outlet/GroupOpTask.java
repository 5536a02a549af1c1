/*
 * Runnable that passes a group id, a byte flag and three ints, in valueA, valueB, valueC order, to
 * onGroupMediaQualityChanged on the dispatcher's module field. A RemoteException is printed and
 * the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupOpTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	final byte flag;
	final int valueA;
	final int valueB;
	final int valueC;

	GroupOpTask(GroupEventDispatcher groupLet, long groupId, byte flag, int valueA, int valueB, int valueC) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.flag = flag;
		this.valueA = valueA;
		this.valueB = valueB;
		this.valueC = valueC;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupMediaQualityChanged(groupId, flag, valueA, valueB, valueC);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
