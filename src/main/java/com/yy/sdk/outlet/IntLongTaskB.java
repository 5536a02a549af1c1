/*
 * Runnable that passes an int code and a long to onGroupExited on the dispatcher's module field. A
 * RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class IntLongTaskB implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int code;
	final long value;

	IntLongTaskB(GroupEventDispatcher groupLet, int code, long value) {
		this.groupLet = groupLet;
		this.code = code;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupExited(code, value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
