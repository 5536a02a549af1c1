/*
 * Runnable that calls onUILastDeinit on GroupInfoActivity when run.
 */
package com.yy.iheima.contact;

class RefreshGroupInfoTask implements Runnable {
	final GroupInfoActivity activity;

	RefreshGroupInfoTask(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onUILastDeinit();
	}
}
