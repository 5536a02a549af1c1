/*
 * Runnable that hides the loading view of GroupInfoActivity when run.
 */
package com.yy.iheima.contact;

import android.view.View;

class HideJoiningViewTask implements Runnable {
	final GroupInfoActivity activity;

	HideJoiningViewTask(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingView.setVisibility(View.GONE);
	}
}
