/*
 * Runnable that passes a result code and a KickUserResInfo, stored by reference, to
 * onKickUserResult on the dispatcher's module field. A RemoteException is printed and the event is
 * dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.sdk.module.group.data.KickUserResInfo;

class KickUserTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int code;
	final KickUserResInfo info;

	KickUserTask(GroupEventDispatcher groupLet, int code, KickUserResInfo info) {
		this.groupLet = groupLet;
		this.code = code;
		this.info = info;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onKickUserResult(code, info);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
