package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupIntTask implements Runnable {
	
	final GroupLet groupLet;
	final long groupId;
	final int value;

	GroupIntTask(GroupLet groupLet, long groupId, int value) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupStatusChanged(groupId, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
