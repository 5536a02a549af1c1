/*
 * Shows a one-button screen from activity_mic_unavailable_dialog; tapping the OK text closes it
 * with a custom exit animation.
 */
package com.yy.iheima.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;

import sg.bigo.R;

public class MicUnavailableDialogActivity extends BaseActivity implements View.OnClickListener {
	private TextView okText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mic_unavailable_dialog);
		
		okText = (TextView) findViewById(R.id.tv_unavailable_dialog_ok);
		okText.setOnClickListener(this);
	}
	
	@Override
	protected void onReadyAfterLogin() {
		// Adds nothing beyond the base login hook.
		super.onReadyAfterLogin();
	}

	@Override
	public void onClick(View v) {
		finish();
		// Called right after finish so this animation pair replaces the default close transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.scale_alpha_dismiss);
	}
}
