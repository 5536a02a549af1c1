package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;

class MicOperateResTask implements Runnable {

	final GroupLet groupLet;
	final long groupId;
	final int micIndex;		
	final int opResult;	
	final byte micState;

	MicOperateResTask(GroupLet groupLet, long groupId, byte micState, int micIndex, int opResult) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.micState = micState;
		this.micIndex = micIndex;
		this.opResult = opResult;
	}

	@Override
	public void run() {
		Logger.log("GroupLet", "call back,onUserMicOperateRes");
		try {
			this.groupLet.module.onGroupMediaSlotChanged(groupId, micState, micIndex, opResult);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
