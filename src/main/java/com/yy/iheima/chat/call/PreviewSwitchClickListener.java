/*
 * Camera-switch button handler for the one-to-one call screen.
 */
package com.yy.iheima.chat.call;

import android.view.View;

import com.yy.iheima.stat.StatReporter;

class PreviewSwitchClickListener implements View.OnClickListener {
	final P2pCallActivity activity;
	
	PreviewSwitchClickListener(P2pCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// Acts only while the main video layout is visible and onUILastDeinit returns true. The
		// front flag is flipped and then read back from the manager, so the main view follows what
		// the manager reports; true makes the local view the main one.
		if (activity.mVideoMainLayout != null && activity.mVideoMainLayout.getVisibility() == View.VISIBLE) {
			if (activity.onUILastDeinit()) {
				boolean isFront = activity.mCallManager.isPreviewInFront();
				activity.mCallManager.setPreviewInFront((!isFront));

				boolean newCam = activity.mCallManager.isPreviewInFront();
				if (newCam) {
					activity.mVideoView.setLocalAsMain(true);// 前置摄像头
				} else {
					activity.mVideoView.setLocalAsMain(false);// 后置摄像头
				}
				activity.updateMicState();
			}
		}
		// The event is reported on every click, even when the checks above skipped the switch.
		StatReporter.reportEvent("P2pCall_SwitchPreview", null);
	}
}
