/*
 * Filters the blacklist as the user types in BlacklistActivity. A blank query hides the clear
 * button and shows the full blacklistItems list again. Any other text shows the button and hands
 * the trimmed query to search.
 */
package com.yy.iheima.settings;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class BlacklistSearchWatcher implements TextWatcher {
	final BlacklistActivity activity;
	BlacklistSearchWatcher(BlacklistActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String serchKey = s.toString().trim();
		// Because the text is trimmed, a query of only spaces counts as empty, and trim never
		// yields null.
		if (serchKey == null || serchKey.equalsIgnoreCase("")) {
			// 搜索文字为空不显示清除按钮
			activity.clearButton.setVisibility(View.GONE);
			// Old results are dropped so a stale filtered list does not linger once the query is
			// cleared.
			activity.searchResults.clear();
			activity.adapter.setContacts(activity.blacklistItems);
		} else {
			// 搜索为可见
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.search(serchKey);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
}
