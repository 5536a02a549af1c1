/*
 * Forwards every click on the view it is attached to into AboutActivity.handleVersionClick() on
 * the held activity.
 */
package com.yy.iheima.settings;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	AboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.handleVersionClick();
	}
}
