/*
 * Runnable that calls onHandoffRequested on GroupActivity when run.
 */
package com.yy.iheima.contact;

class RefreshGroupTask implements Runnable {
	final GroupActivity activity;

	RefreshGroupTask(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onHandoffRequested();
	}
}
