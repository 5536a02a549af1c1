package com.yy.sdk.outlet;

import android.os.RemoteException;

class IntNotifyTask implements Runnable {
	
	final GroupLet groupLet;
	final int value;

	IntNotifyTask(GroupLet groupLet, int value) {
		this.groupLet = groupLet;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupConnected(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
