/*
 * Shows the bound phone number and opens FillPhoneNumberActivity with extra_operation 3 to rebind
 * it. Each launching or new intent sets the number and a rebind-finished flag. When the flag is
 * set, a notice is shown, a dialback call starts once login is ready, and finish returns the
 * number to the caller with RESULT_OK.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.login.FillPhoneNumberActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.outlet.DialbackCallLet;

import sg.bigo.R;

public class PhoneBoundActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_PHONE = "extra_phone";
	public static final String EXTRA_REBOUND_FINISHED = "extra_rebound_finished";

	private DefaultRightTopBar topBar;
	private Button rebindButton;
	private TextView phoneText;

	Toast toast;

	private boolean isReboundFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_setting_phone);
		topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		topBar.setTitle(R.string.setting_phone_title);

		phoneText = (TextView) findViewById(R.id.tv_phone);
		rebindButton = (Button) findViewById(R.id.btn_rebind);
		rebindButton.setOnClickListener(this);
		applyIntent(getIntent());
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		topBar.onLoginReady();
		// The flag is read in onCreate, so the dialback starts only after login is ready for a
		// finished rebind.
		if (isReboundFinished) {
			onInviteRejected();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		applyIntent(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_rebind: {
			Intent i = new Intent();
			i.setClass(this, FillPhoneNumberActivity.class);
			i.putExtra("extra_operation", 3);
			startActivity(i);

			StatReporter.reportEvent("PhoneBound_Rebind", null);
			break;
		}
		}
	}

	/**
	 * An empty number keeps the text already shown. The finished flag is read again from each
	 * intent and defaults to false.
	 */
	private void applyIntent(Intent intent) {
		String num = intent.getStringExtra(EXTRA_PHONE);
		if (!TextUtils.isEmpty(num)) {
			phoneText.setText(num);
		}
		isReboundFinished = intent.getBooleanExtra(EXTRA_REBOUND_FINISHED, false);
		if (isReboundFinished) {
			findViewById(R.id.tv_rebind_finished).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_rebind_finished).setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		// Only a finished rebind returns a result; the number travels in the "phone" extra.
		if (isReboundFinished) {
			Intent intent = new Intent(this, ProfileSettingActivity.class);
			intent.putExtra("phone", phoneText.getText().toString());
			this.setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	/**
	 * Any exception from starting the call is printed and ignored.
	 */
	private void onInviteRejected() {
		try {
			DialbackCallLet.startDialbackCall(new PhoneBoundCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
