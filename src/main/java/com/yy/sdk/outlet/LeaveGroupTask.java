/*
 * Runnable that passes a LeaveGroupInfo, stored by reference, to onLeaveGroup on the dispatcher's
 * module field. A RemoteException is only printed, so the event is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.LeaveGroupInfo;

class LeaveGroupTask implements Runnable {

	final GroupEventDispatcher groupLet;
	final LeaveGroupInfo info;

	LeaveGroupTask(GroupEventDispatcher groupLet, LeaveGroupInfo info) {
		this.groupLet = groupLet;
		this.info = info;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onLeaveGroup(info);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
