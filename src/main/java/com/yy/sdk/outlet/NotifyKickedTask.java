/*
 * Runnable that passes a NotifyKickedInfo, stored by reference, to onUserKicked on the
 * dispatcher's module field. A RemoteException is only printed, so the event is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.NotifyKickedInfo;

class NotifyKickedTask implements Runnable {

	final GroupEventDispatcher groupLet;
	final NotifyKickedInfo info;

	NotifyKickedTask(GroupEventDispatcher groupLet, NotifyKickedInfo info) {
		this.groupLet = groupLet;
		this.info = info;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onUserKicked(info);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
