/*
 * Shows the current chat font size and opens the font-size picker and the clear-history dialog.
 * The picker is started for a result under REQUEST_FONT_SIZE, and on RESULT_OK the label is read
 * again from "font_size" in setting_pref. The clear-history fragment is kept under the tag
 * "clear", so a recreated activity finds it again and reattaches itself as listener. A
 * confirmation dialog appears once history has been cleared.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.ClearChatHistoryFragment;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class GeneralChatSettingActivity extends BaseActivity implements
		View.OnClickListener, ClearChatHistoryFragment.OnHistoryClearedListener {

	public static final int REQUEST_FONT_SIZE = 152;

	private DefaultRightTopBar mTopBar;
	private RelativeLayout mRlFont;
	private RelativeLayout mRlClearHistory;

	private ClearChatHistoryFragment mClearHistoryFragment;

	private TextView mFontSizeText;

	private SharedPreferences mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_chat_setting);
		// After recreation the fragment manager may still hold the dialog, and setting the
		// listener again connects it to this new instance.
		mClearHistoryFragment = (ClearChatHistoryFragment) getSupportFragmentManager().findFragmentByTag("clear");
		if (mClearHistoryFragment != null) {
			mClearHistoryFragment.setClearHistoryListener(this);
		}
		mPref = getSharedPreferences("setting_pref", Context.MODE_PRIVATE);

		mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		mTopBar.setTitle(getString(R.string.setting_message_chat));

		mRlFont = (RelativeLayout) findViewById(R.id.rl_font);
		mRlFont.setOnClickListener(this);
		mFontSizeText = (TextView) findViewById(R.id.tv_font_size);

		mRlClearHistory = (RelativeLayout) findViewById(R.id.rl_clear_history);
		mRlClearHistory.setOnClickListener(this);
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		mTopBar.onActivityReady();
		refreshFontSize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_font:
			startActivityForResult(new Intent(this, FontSizeSettingActivity.class),
					REQUEST_FONT_SIZE);
			StatReporter.reportEvent("GenSet_Font", null);
			break;
		case R.id.rl_clear_history:
			showClearHistoryDialog();
			StatReporter.reportEvent("GenSet_ClearHistory", null);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// FontSizeSettingActivity returns RESULT_OK only from its confirm button, so backing
			// out of the picker leaves the label as it was.
			case REQUEST_FONT_SIZE:
				refreshFontSize();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void refreshFontSize() {
		// The default 1 matches the picker's own default; a value outside 0 to 3 leaves the label
		// text unchanged.
		int mFontSize = mPref.getInt("font_size", 1);
		switch (mFontSize) {
		case 0:
			mFontSizeText.setText(getString(R.string.setting_general_font_small));
			break;
		case 1:
			mFontSizeText.setText(getString(R.string.setting_general_font_middle));
			break;
		case 2:
			mFontSizeText.setText(getString(R.string.setting_general_font_large));
			break;
		case 3:
			mFontSizeText.setText(getString(R.string.setting_general_font_extra_large));
			break;
		}
	}

	private void showClearHistoryDialog() {
		// Created at most once per activity instance and reused for every later show.
		if (mClearHistoryFragment == null) {
			mClearHistoryFragment = (ClearChatHistoryFragment) Fragment.instantiate(this,
					ClearChatHistoryFragment.class.getName());
		}
		mClearHistoryFragment.setChatId(0L);
		mClearHistoryFragment.setClearHistoryListener(this);
		// Uses the same tag that onCreate looks up, which is how the dialog is found again after
		// recreation.
		mClearHistoryFragment.show(getSupportFragmentManager(), "clear");
	}

	@Override
	public void onHistoryCleared() {
		showDialog(R.string.info, R.string.chat_setting_have_clear_history, null);
	}
}
