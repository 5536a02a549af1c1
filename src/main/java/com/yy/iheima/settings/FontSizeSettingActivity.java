/*
 * Lets the user pick one of four chat font sizes, stored as 0 for small through 3 for extra large,
 * and marks the chosen size with a checkmark. Tapping a size changes only the in-memory choice.
 * The top-bar button commits it to "font_size" in setting_pref, returns RESULT_OK and closes the
 * screen, so leaving any other way keeps the stored size. GeneralChatSettingActivity reads the
 * same key to label the current size.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

public class FontSizeSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private MutilWidgetRightTopbar mTopBar;
	private RelativeLayout mRightLayout;

	private SharedPreferences mPref;

	private TextView mTvSmall;
	private TextView mTvMiddle;
	private TextView mTvLarge;
	private TextView mTvExtraLarge;
	private ImageView mIvSmall;
	private ImageView mIvMiddle;
	private ImageView mIvLarge;
	private ImageView mIvExtraLarge;
	
	/**
	 * Starts at 1 (middle), the same default used when the preference has never been written.
	 */
	private int mFontSize = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_font_size_setting);
		mPref = getSharedPreferences("setting_pref", Context.MODE_PRIVATE);

		LayoutInflater inflater = LayoutInflater.from(this);
		View mRight = inflater.inflate(R.layout.topbar_right_textview,
				null);
		mTopBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		mTopBar.setTitle(R.string.setting_general_font_size);
		mTopBar.addRightView(mRight, true);
		mRightLayout = (RelativeLayout) mRight.findViewById(R.id.right_single_layout);
		mRightLayout.setOnClickListener(this);

		mTvSmall = (TextView) findViewById(R.id.tv_small);
		mTvMiddle = (TextView) findViewById(R.id.tv_middle);
		mTvLarge = (TextView) findViewById(R.id.tv_large);
		mTvExtraLarge = (TextView) findViewById(R.id.tv_extralarge);
		mTvExtraLarge.setOnClickListener(this);
		mTvLarge.setOnClickListener(this);
		mTvMiddle.setOnClickListener(this);
		mTvSmall.setOnClickListener(this);

		mIvSmall = (ImageView) findViewById(R.id.iv_small);
		mIvMiddle = (ImageView) findViewById(R.id.iv_middle);
		mIvLarge = (ImageView) findViewById(R.id.iv_large);
		mIvExtraLarge = (ImageView) findViewById(R.id.iv_extralarge);

		// If the stored value falls outside 0 to 3, no checkmark is shown.
		mFontSize = mPref.getInt("font_size", 1);
		showFontSize(mFontSize);
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		mTopBar.onActivityReady();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_small:
			mFontSize = 0;
			showFontSize(mFontSize);
			break;
		case R.id.tv_middle:
			mFontSize = 1;
			showFontSize(mFontSize);
			break;
		case R.id.tv_large:
			mFontSize = 2;
			showFontSize(mFontSize);
			break;
		case R.id.tv_extralarge:
			mFontSize = 3;
			showFontSize(mFontSize);
			break;
		case R.id.right_single_layout:
			// commit writes synchronously, so the caller already sees the new size when it
			// refreshes on RESULT_OK.
			mPref.edit().putInt("font_size", mFontSize).commit();
			setResult(RESULT_OK, new Intent(FontSizeSettingActivity.this, GeneralChatSettingActivity.class));
			finish();
			
			// finish() only schedules the close, so this still runs and reports the confirmed
			// size, for example "2" for large.
			StatReporter.reportEvent("FontSize_Confirm", mFontSize + "");
			break;
		}
	}

	/**
	 * The parameter shadows the field of the same name; every caller passes the field.
	 */
	private void showFontSize(int mFontSize) {
		clearCheckmarks();
		switch (mFontSize) {
		case 0:
			mIvSmall.setVisibility(View.VISIBLE);
			break;
		case 1:
			mIvMiddle.setVisibility(View.VISIBLE);
			break;
		case 2:
			mIvLarge.setVisibility(View.VISIBLE);
			break;
		case 3:
			mIvExtraLarge.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Hiding all four before showing one keeps at most one checkmark visible.
	 */
	private void clearCheckmarks() {
		mIvSmall.setVisibility(View.GONE);
		mIvMiddle.setVisibility(View.GONE);
		mIvLarge.setVisibility(View.GONE);
		mIvExtraLarge.setVisibility(View.GONE);
	}
}
