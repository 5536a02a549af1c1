/*
 * On click, finishes the activity held by UnbindEmailCallback with RESULT_OK, so the caller that
 * started it for a result sees success.
 */
package com.yy.iheima.settings;

import android.app.Activity;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final UnbindEmailCallback callback;
	ConfirmClickListener(UnbindEmailCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		callback.activity.setResult(Activity.RESULT_OK);
		callback.activity.finish();
	}

}
