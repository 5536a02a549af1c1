/*
 * Drives the floating section label from the alphabet bar: selecting a section shows that
 * section's title from the friend adapter, and releasing the bar hides the label.
 */
package com.yy.iheima.contact;

import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.AlphabetBar;

class AlphabetBarListener2 implements AlphabetBar.AlphabetBarListener {
	final YFriendsActivity activity;

	AlphabetBarListener2(YFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRelease() {
		// 8 is View.GONE and 0 is View.VISIBLE.
		this.activity.floatText.setVisibility(8);
	}

	@Override
	public void onSectionSelected(int index) {
		String title = this.activity.friendAdapter.getSectionTitle(index);
		// A missing or empty title hides the label instead of showing it blank.
		if (StringUtils.isEmpty(title)) {
			this.activity.floatText.setVisibility(8);
			return;
		}
		this.activity.floatText.setVisibility(0);
		this.activity.floatText.setText(title);
	}
}
