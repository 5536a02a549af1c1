/*
 * Starts GroupActivity through the held fragment, using its activity as the intent context, then
 * reports a "ContactF_GROUP" statistics event.
 */
package com.yy.iheima.contact;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yy.iheima.stat.StatReporter;

class GroupClickListener2 implements View.OnClickListener {
	final Fragment fragment;

	GroupClickListener2(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(this.fragment.getActivity(), GroupActivity.class);
		this.fragment.startActivity(it);
		StatReporter.reportEvent("ContactF_GROUP", null);
	}
}
