/*
 * Shows on/off switches for call settings, each kept as a boolean in setting_pref, plus an entry
 * that opens the auto-message editor. Each refresh method reads one key, with its own default,
 * into the matching field and sets the button's check background. All of them run from
 * onReadyAfterLogin, so until then the fields hold Java's default false. Most toggles first ask
 * ConfigOutlets to apply the new value and store it only if that call returns true. The
 * answer-normal-call and Wi-Fi-only toggles write the preference directly. Every click reports a
 * stat event.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.ClearChatHistoryFragment;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class GeneralCallSettingActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int REQUEST_FONT_SIZE = 152;

	private DefaultRightTopBar mTopBar;

	private ClearChatHistoryFragment mClearHistoryFragment;

	private SharedPreferences mPref;
	private Button mBtnSaveDataFlow;
	private Button mBtnAnswerNormalCall;
	private Button mBtn1v1MediaCall;
	private Button mBtnGroupMediaCall;
	private Button mBtnKeyPadTone;
	private Button mBtnProximitySensor;
	private Button mBtnWifiCalloutOnly;
	private boolean mDataFlow;
	private boolean mAnswerNormalCall;
	private boolean m1v1MediaCall;
	private boolean mGroupMediaCall;
	private boolean mKeypadTone;
	private boolean mProximitySensorEnabled;
	private boolean mWifiCalloutOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_call_setting);
		mPref = getSharedPreferences("setting_pref", Context.MODE_PRIVATE);

		mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		mTopBar.setTitle(getString(R.string.setting_message_call));

		findViewById(R.id.rl_automsg).setOnClickListener(this);

		mBtnSaveDataFlow = (Button) findViewById(R.id.btn_save_data_flow);
		mBtnSaveDataFlow.setOnClickListener(this);

		mBtnAnswerNormalCall = (Button) findViewById(R.id.btn_answer_normal_call_by_huanju);
		mBtnAnswerNormalCall.setOnClickListener(this);

		mBtn1v1MediaCall = (Button) findViewById(R.id.btn_enable_1v1_media_call);
		mBtn1v1MediaCall.setOnClickListener(this);

		mBtnGroupMediaCall = (Button) findViewById(R.id.btn_enable_group_media_call);
		mBtnGroupMediaCall.setOnClickListener(this);

		mBtnKeyPadTone = (Button) findViewById(R.id.btn_enable_keypad_tone);
		mBtnKeyPadTone.setOnClickListener(this);
		
		mBtnProximitySensor = (Button) findViewById(R.id.btn_enable_proximity_sensor);
		mBtnProximitySensor.setOnClickListener(this);
		
		mBtnWifiCalloutOnly = (Button) findViewById(R.id.btn_enable_wifi_callout_only);
		mBtnWifiCalloutOnly.setOnClickListener(this);
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		mTopBar.onActivityReady();
		refreshSaveDataFlow();
		refreshAnswerNormalCall();
		refresh1v1MediaCall();
		refreshGroupMediaCall();
		refreshKeypadTone();
		refreshProximitySensor();
		refreshWifiCalloutOnly();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_automsg:
			// Started without a request code, so the RESULT_OK that the editor sets is not
			// delivered to onActivityResult here.
			startActivity(new Intent(this, HandOffAutoMsgSettingActivity.class));
			StatReporter.reportEvent("GenSet_AutoMsg", null);
			break;
		case R.id.btn_save_data_flow:
			try {
				// The preference and the button change only when ConfigOutlets returns true; a
				// false return or an unbound service leaves both as they were, and the exception
				// is only printed.
				if (ConfigOutlets.setSaveDataFlow(!mDataFlow)) {
					mPref.edit().putBoolean("save_data_flow", !mDataFlow).commit();
					refreshSaveDataFlow();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			
			// Reported on every tap, whether or not the change was accepted, and without a value.
			StatReporter.reportEvent("GenSet_SaveData", null);
			break;
            case R.id.btn_answer_normal_call_by_huanju:
                // Writes straight to the preference with no ConfigOutlets call, so this toggle
                // flips on every tap.
                mPref.edit().putBoolean("answer_normal_call", !mAnswerNormalCall).commit();
                refreshAnswerNormalCall();
                // After the refresh the field holds the value just stored, so the event reports
                // the new setting.
                StatReporter.reportEvent("GenSet_TakeSysCall", mAnswerNormalCall + "");
                break;

		case R.id.btn_enable_1v1_media_call:
			try {
				if (ConfigOutlets.set1v1MediaCallEnabled(!m1v1MediaCall)) {
					mPref.edit().putBoolean("enable_1v1_media_call", !m1v1MediaCall).commit();
					refresh1v1MediaCall();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			// Reported after the attempt, so it carries the new value if ConfigOutlets accepted it
			// and the old one otherwise; for example, with the field true and a false return,
			// "true" is reported. The group, keypad and proximity toggles report the same way.
			StatReporter.reportEvent("GenSet_En1V1Media", m1v1MediaCall + "");
			break;
		case R.id.btn_enable_group_media_call:
			try {
				if (ConfigOutlets.setGroupMediaCallEnabled(!mGroupMediaCall)) {
					mPref.edit().putBoolean("enable_group_media_call", !mGroupMediaCall).commit();
					refreshGroupMediaCall();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("GenSet_EnGroupMedia", mGroupMediaCall + "");
			break;
		case R.id.btn_enable_keypad_tone:
			try {
				if (ConfigOutlets.setKeypadToneEnabled(!mKeypadTone)) {
					mPref.edit().putBoolean("enable_keypad_tone", !mKeypadTone).commit();
					refreshKeypadTone();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("GenSet_EnTone", mKeypadTone + "");
			break;
		case R.id.btn_enable_wifi_callout_only:
			// Unlike the other toggles, this one reads the stored value just before flipping it,
			// so it does not depend on the field having been loaded in onReadyAfterLogin.
			mWifiCalloutOnly = mPref.getBoolean("enable_wifi_callout_only", false);
			mPref.edit().putBoolean("enable_wifi_callout_only", !mWifiCalloutOnly).commit();
			refreshWifiCalloutOnly();
			StatReporter.reportEvent("GenSet_WifiOnly", mWifiCalloutOnly + "");
			break;

		case R.id.btn_enable_proximity_sensor:
			try {
				if (ConfigOutlets.setProximitySensorEnabled(!mProximitySensorEnabled)) {
					mPref.edit().putBoolean("enable_proximity_sensor", !mProximitySensorEnabled).commit();
					refreshProximitySensor();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			StatReporter.reportEvent("GenSet_EnProximity", mProximitySensorEnabled + "");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void refreshSaveDataFlow() {
		// An absent key reads as false, so saving data flow starts off.
		mDataFlow = mPref.getBoolean("save_data_flow", false);
		if (mDataFlow) {
			mBtnSaveDataFlow
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			mBtnSaveDataFlow
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshAnswerNormalCall() {
		// An absent key reads as false.
		mAnswerNormalCall = mPref.getBoolean("answer_normal_call", false);
		if	(mAnswerNormalCall) {
			mBtnAnswerNormalCall.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			mBtnAnswerNormalCall.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refresh1v1MediaCall() {
		// An absent key reads as true, so 1v1 media calls count as enabled until the user turns
		// them off.
		m1v1MediaCall = mPref.getBoolean("enable_1v1_media_call", true);
		if (m1v1MediaCall) {
			mBtn1v1MediaCall.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			mBtn1v1MediaCall.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshGroupMediaCall() {
		// An absent key reads as true, as for 1v1 media calls.
		mGroupMediaCall = mPref.getBoolean("enable_group_media_call", true);
		if (mGroupMediaCall) {
			mBtnGroupMediaCall.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			mBtnGroupMediaCall.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshKeypadTone() {
		// An absent key reads as true, so the keypad tone starts on.
		mKeypadTone = mPref.getBoolean("enable_keypad_tone", true);
		if (mKeypadTone) {
			mBtnKeyPadTone.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			mBtnKeyPadTone.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}
	
	private void refreshProximitySensor() {
		// An absent key reads as true, so the proximity sensor starts enabled.
		mProximitySensorEnabled = mPref.getBoolean("enable_proximity_sensor", true);
		if (mProximitySensorEnabled) {
			mBtnProximitySensor.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			mBtnProximitySensor.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}
	
	private void refreshWifiCalloutOnly() {
		// An absent key reads as false; the click handler uses the same default when it re-reads
		// this key.
		mWifiCalloutOnly = mPref.getBoolean("enable_wifi_callout_only", false);
		if (mWifiCalloutOnly) {
			mBtnWifiCalloutOnly.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			mBtnWifiCalloutOnly.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}
}
