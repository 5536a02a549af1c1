/*
 * Runnable that logs a line and then passes a group id, mic state, mic index and result to
 * onGroupMediaSlotChanged on the dispatcher's module field. A RemoteException is printed and the
 * event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class MicOperateResTask implements Runnable {

	final GroupEventDispatcher groupLet;
	final long groupId;
	final int micIndex;		
	final int opResult;	
	final byte micState;

	/**
	 * micState comes before micIndex here and in the forwarded call, although the fields are
	 * declared in the other order.
	 */
	MicOperateResTask(GroupEventDispatcher groupLet, long groupId, byte micState, int micIndex, int opResult) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.micState = micState;
		this.micIndex = micIndex;
		this.opResult = opResult;
	}

	@Override
	public void run() {
		Logger.log("GroupEventDispatcher", "call back,onUserMicOperateRes");
		try {
			this.groupLet.module.onGroupMediaSlotChanged(groupId, micState, micIndex, opResult);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
