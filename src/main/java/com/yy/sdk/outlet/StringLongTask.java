/*
 * Runnable that passes code, group id and text, in that order, to onGroupNameChanged on the
 * dispatcher's module field. A RemoteException is printed and the event is dropped.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class StringLongTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final int code;
	final long groupId;
	final String text;

	StringLongTask(GroupEventDispatcher groupLet, int code, long groupId, String text) {
		this.groupLet = groupLet;
		this.code = code;
		this.groupId = groupId;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupNameChanged(code, groupId, text);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
