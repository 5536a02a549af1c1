/*
 * Runnable that passes a group id and text to onGroupNoticeChanged on the dispatcher's module
 * field. A RemoteException is only printed, so the update is lost.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class GroupStringTask implements Runnable {
	
	final GroupEventDispatcher groupLet;
	final long groupId;
	final String text;

	GroupStringTask(GroupEventDispatcher groupLet, long groupId, String text) {
		this.groupLet = groupLet;
		this.groupId = groupId;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			this.groupLet.module.onGroupNoticeChanged(groupId, text);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
}
