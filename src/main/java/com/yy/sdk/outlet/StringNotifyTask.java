/*
 * Runnable that passes group id, code and text, with the group id first unlike StringLongTask, to
 * onGroupMediaNameChanged on the dispatcher's module field. A RemoteException is printed.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class StringNotifyTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	final int code;
	final String text;

	StringNotifyTask(GroupEventDispatcher groupLet, long groupId, int code, String text) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.code = code;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupMediaNameChanged(groupId, code, text);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
