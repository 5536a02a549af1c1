/*
 * On any touch, hides the soft keyboard for BlacklistActivity's searchInput and returns false, so
 * the touched view still handles the event as usual.
 */
package com.yy.iheima.settings;

import android.view.MotionEvent;
import android.view.View;

class BlacklistTouchListener implements View.OnTouchListener {
	final BlacklistActivity activity;
	BlacklistTouchListener(BlacklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard(activity.searchInput);
		return false;
	}
}
