/*
 * When its dialog is dismissed, moves the shared VersionChecker's state from 1 or 3 to 4; other
 * states stay unchanged.
 */
package com.yy.iheima.util;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final VersionChecker checker;

	DialogDismissListener(VersionChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.checker.state == 3 || this.checker.state == 1) {
			this.checker.state = 4;
		}

	}
}
