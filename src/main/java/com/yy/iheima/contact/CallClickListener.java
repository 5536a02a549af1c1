/*
 * Click handler that passes its activity to DialBackUtils.checkNetworkAndShare. It keeps no other
 * state.
 */
package com.yy.iheima.contact;

import android.view.View;

import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.chat.call.DialBackUtils;

class CallClickListener implements View.OnClickListener {
	final BaseShareActivity activity;

	CallClickListener(BaseShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DialBackUtils.checkNetworkAndShare(this.activity);
	}
}
