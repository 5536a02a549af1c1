/*
 * Handles the enter button on the group info screen: it opens radar unless the screen came from a
 * QR scan with no progress dialog, in which case it shows a joining dialog and joins the group.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

import sg.bigo.R;

class EnterGroupClickListener implements View.OnClickListener {
	final GroupInfoActivity activity;

	EnterGroupClickListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if ((!activity.fromScanQrc) || (activity.getProgressDialog())) {
			activity.openRadar();
		} else {
			activity.loadingView.setVisibility(View.GONE);
			activity.showProgressDialog(R.string.joining_group);
			activity.group.join();
		}
		// The event value is the fromScanQrc flag as text, "true" or "false".
		StatReporter.reportEvent("GroupIf_Enter", "" + activity.fromScanQrc);
	}
}
