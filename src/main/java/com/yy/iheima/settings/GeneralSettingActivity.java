/*
 * Settings screen whose toggle buttons mirror boolean keys in the "setting_pref" SharedPreferences
 * file, each button's background showing checked or unchecked. onServiceBound runs the refresh
 * methods; each one reads its key into a boolean field and paints its button. onClick writes the
 * flipped value and calls the matching refresh. The save-data-flow, 1v1 and group media call,
 * proximity sensor and keypad tone toggles first go to the service through ConfigOutlets, and the
 * pref is written only if that call returns true. Font size is picked on a separate screen started
 * for a result, and the VoIP callout row appears only when CalloutConfig allows it.
 */
package com.yy.iheima.settings;

import com.yy.iheima.outlets.ConfigOutlets;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.ClearChatHistoryFragment;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.CalloutConfig;

import sg.bigo.R;

public class GeneralSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the return from the font-size
	 * screen.
	 */
	public static final int REQUEST_FONT_SIZE = 152;

	private DefaultRightTopBar topBar;
	private TextView fontSizeText;
	private RelativeLayout fontSizeLayout;

	private RelativeLayout clearHistoryLayout;
	private ClearChatHistoryFragment clearHistoryFragment;

	private Button saveDataFlowButton;
	/**
	 * These boolean fields hold the pref values read by the latest refresh, and onClick inverts
	 * the cached value rather than re-reading it. Until the first refresh they hold false.
	 */
	private boolean saveDataFlow;

	private TextView wifiCalloutOnlyText;
	private Button wifiCalloutOnlyButton;
	private boolean enableWifiCalloutOnly;

	private Button voipCalloutButton;

	private Button answerNormalCallButton;
	private boolean answerNormalCall;

	private Button enable1v1MediaCallButton;
	private boolean enable1v1MediaCall;

	private Button groupMediaCallButton, keypadToneButton;
	private boolean enableGroupMediaCall, enableKeypadTone;

	private Button proximitySensorButton;
	private boolean enableProximitySensor;

	private SharedPreferences settingPrefs;
	private boolean enableVoipCallout;
	private boolean wifiCalloutBackup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_setting);

		// Every toggle reads and writes this one file, so the key strings in onClick must match
		// those in the refresh methods exactly.
		settingPrefs = getSharedPreferences(
				"setting_pref", Context.MODE_PRIVATE);

		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(getString(R.string.setting_message));

		fontSizeLayout = (RelativeLayout) findViewById(R.id.rl_font);
		fontSizeLayout.setOnClickListener(this);
		fontSizeText = (TextView) findViewById(R.id.tv_font_size);

		View handOffAutoMsgLayout = findViewById(R.id.rl_automsg);
		handOffAutoMsgLayout.setOnClickListener(this);

		saveDataFlowButton = (Button) findViewById(R.id.btn_save_data_flow);
		saveDataFlowButton.setOnClickListener(this);

		answerNormalCallButton = (Button) findViewById(R.id.btn_answer_normal_call_by_huanju);
		answerNormalCallButton.setOnClickListener(this);

		enable1v1MediaCallButton = (Button) findViewById(R.id.btn_enable_1v1_media_call);
		enable1v1MediaCallButton.setOnClickListener(this);

		groupMediaCallButton = (Button) findViewById(R.id.btn_enable_group_media_call);
		groupMediaCallButton.setOnClickListener(this);

		keypadToneButton = (Button) findViewById(R.id.btn_enable_keypad_tone);
		keypadToneButton.setOnClickListener(this);

		proximitySensorButton = (Button) findViewById(R.id.btn_enable_proximity_sensor);
		proximitySensorButton.setOnClickListener(this);

		wifiCalloutOnlyButton = (Button) findViewById(R.id.btn_enable_wifi_callout_only);
		wifiCalloutOnlyButton.setOnClickListener(this);

		clearHistoryLayout = (RelativeLayout) findViewById(R.id.rl_clear_history);

		clearHistoryLayout.setOnClickListener(this);

		wifiCalloutOnlyText = (TextView) findViewById(R.id.tv_enable_wifi_callout_only);

		voipCalloutButton = (Button) findViewById(R.id.btn_enable_voip_callout);

		RelativeLayout vcLayout = (RelativeLayout) findViewById(R.id.rl_enable_voip_callout);
		// The row is shown, painted and given its click listener only when VoIP callout is
		// supported and not hidden. Otherwise the button has no listener set here, and
		// refreshVoipCallout is not called from onCreate.
		if (!CalloutConfig.hideVoipCallout && CalloutConfig.supportVoipCallout) {
			vcLayout.setVisibility(View.VISIBLE);
			refreshVoipCallout();
			voipCalloutButton.setOnClickListener(new VoipCalloutClickListener(this));
		}
	}

	@Override
	public void onServiceBound() {
		super.onServiceBound();
		topBar.onServiceBound();
		// The refreshes are independent. Each reads only its own key and paints only its own
		// button, so their order here does not matter.
		refreshFontSize();
		refreshSaveDataFlow();
		refreshAnswerNormalCall();
		refreshEnable1v1MediaCall();
		refreshGroupMediaCall();
		refreshKeypadTone();
		refreshProximitySensor();
		refreshUnusedSetting();
		refreshWifiCalloutOnly();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_font:
			Intent fontSizeIntent = new Intent(this,
					FontSizeSettingActivity.class);
			startActivityForResult(fontSizeIntent, REQUEST_FONT_SIZE);
			break;
		case R.id.btn_enable_wifi_callout_only:
			// Unlike the other toggles, this one re-reads the stored value before flipping, so it
			// works even before any refresh has run. It is stored only locally, with no
			// ConfigOutlets call.
			enableWifiCalloutOnly = settingPrefs.getBoolean(
					"enable_wifi_callout_only", true);
			settingPrefs
					.edit()
					.putBoolean("enable_wifi_callout_only",
							!enableWifiCalloutOnly).commit();
			refreshWifiCalloutOnly();
			break;
		case R.id.btn_save_data_flow:
			try {
				// The service is told first. If it returns false, or throws because it is unbound,
				// neither the pref nor the button changes. The media call, proximity and keypad
				// cases below follow the same pattern.
				if (ConfigOutlets.setSaveDataFlow(!saveDataFlow)) {
					settingPrefs
							.edit()
							.putBoolean("save_data_flow",
									!saveDataFlow).commit();
					refreshSaveDataFlow();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_answer_normal_call_by_huanju:
			// Local only: no service call is made, and it flips the value cached by the last
			// refreshAnswerNormalCall.
			settingPrefs
					.edit()
					.putBoolean("answer_normal_call",
							!answerNormalCall).commit();
			refreshAnswerNormalCall();
			break;
		case R.id.btn_enable_1v1_media_call:
			try {
				if (ConfigOutlets.set1v1MediaCallEnabled(!enable1v1MediaCall)) {
					settingPrefs
							.edit()
							.putBoolean("enable_1v1_media_call",
									!enable1v1MediaCall).commit();
					refreshEnable1v1MediaCall();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_enable_group_media_call:
			try {
				if (ConfigOutlets.setGroupMediaCallEnabled(!enableGroupMediaCall)) {
					settingPrefs
							.edit()
							.putBoolean(
									"enable_group_media_call",
									!enableGroupMediaCall).commit();
					refreshGroupMediaCall();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_enable_proximity_sensor:
			try {
				if (ConfigOutlets.setProximitySensorEnabled(!enableProximitySensor)) {
					settingPrefs
							.edit()
							.putBoolean(
									"enable_proximity_sensor",
									!enableProximitySensor).commit();
					refreshProximitySensor();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_enable_keypad_tone:
			try {
				if (ConfigOutlets.setKeypadToneEnabled(!enableKeypadTone)) {
					settingPrefs.edit()
							.putBoolean("enable_keypad_tone",
									!enableKeypadTone).commit();
					refreshKeypadTone();
				}
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.rl_automsg:
			startActivity(new Intent(this, HandOffAutoMsgSettingActivity.class));
			break;
		case R.id.rl_clear_history:
			showClearChatHistory();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. For the font-size request code, the label is re-read
		// from the font_size pref.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_FONT_SIZE:
				refreshFontSize();
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void refreshFontSize() {
		// The default of 1 maps to the middle label. Stored values outside 0 to 3 match no case
		// and leave the previous text unchanged.
		int fontSizeType = settingPrefs.getInt(
				"font_size",
				1);
		switch (fontSizeType) {
		case 0:
			fontSizeText.setText(getString(R.string.setting_general_font_small));
			break;
		case 1:
			fontSizeText
					.setText(getString(R.string.setting_general_font_middle));
			break;
		case 2:
			fontSizeText.setText(getString(R.string.setting_general_font_large));
			break;
		case 3:
			fontSizeText
					.setText(getString(R.string.setting_general_font_extra_large));
			break;
		}
	}

	private void refreshSaveDataFlow() {
		// Defaults differ by key: save_data_flow and answer_normal_call default to false, while
		// the 1v1, group media, keypad tone, proximity and wifi-only keys default to true.
		saveDataFlow = settingPrefs.getBoolean(
				"save_data_flow", false);
		if (saveDataFlow) {
			saveDataFlowButton.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			saveDataFlowButton.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshAnswerNormalCall() {
		answerNormalCall = settingPrefs.getBoolean(
				"answer_normal_call", false);
		if (answerNormalCall) {
			answerNormalCallButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			answerNormalCallButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshEnable1v1MediaCall() {
		enable1v1MediaCall = settingPrefs.getBoolean(
				"enable_1v1_media_call", true);
		if (enable1v1MediaCall) {
			enable1v1MediaCallButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			enable1v1MediaCallButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshGroupMediaCall() {
		enableGroupMediaCall = settingPrefs.getBoolean(
				"enable_group_media_call", true);
		if (enableGroupMediaCall) {
			groupMediaCallButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			groupMediaCallButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshKeypadTone() {
		enableKeypadTone = settingPrefs.getBoolean(
				"enable_keypad_tone", true);
		if (enableKeypadTone) {
			keypadToneButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			keypadToneButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void refreshProximitySensor() {
		enableProximitySensor = settingPrefs.getBoolean(
				"enable_proximity_sensor", true);
		if (enableProximitySensor) {
			proximitySensorButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			proximitySensorButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	// Intentionally empty.
	private void refreshUnusedSetting() {
	}

	private void refreshWifiCalloutOnly() {
		enableWifiCalloutOnly = settingPrefs.getBoolean(
				"enable_wifi_callout_only", true);
		if (enableWifiCalloutOnly) {
			wifiCalloutOnlyButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			wifiCalloutOnlyButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}

	private void showClearChatHistory() {
		// The fragment is created once and kept in a field, then reused on later taps. setChatId
		// runs before every show, which uses the tag "clear".
		if (clearHistoryFragment == null) {
			clearHistoryFragment = (ClearChatHistoryFragment) Fragment.instantiate(this,
					ClearChatHistoryFragment.class.getName());
		}
		clearHistoryFragment.setChatId(0L);
		clearHistoryFragment.show(getSupportFragmentManager(), "clear");
	}

	final void refreshVoipCallout() {
		// The state comes from CalloutConfig, not from a settingPrefs key. The method is not
		// private, so it can be called from outside the class within the package. It also resets
		// the wifi-only label text on each call.
		boolean voipCalloutEnabled = CalloutConfig.isVoipCalloutEnabled(this);
		wifiCalloutOnlyText
				.setText(R.string.setting_message_enable_wifi_callout_only);
		if (voipCalloutEnabled) {
			voipCalloutButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_yes);
		} else {
			voipCalloutButton
					.setBackgroundResource(R.drawable.btn_setting_item_check_no);
		}
	}
}
