/*
 * Edits the automatic message stored as "handoff_auto_msg" in setting_pref. The stored text fills
 * the editor when the screen is created, and the top-bar button saves the trimmed text, returns
 * RESULT_OK and closes the screen. Leaving any other way keeps the stored message unchanged.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.chat.message.view.PasteEmojiEditText;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

public class HandOffAutoMsgSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private MutilWidgetRightTopbar mTopBar;
	private RelativeLayout mRightLayout;

	private SharedPreferences mPref;

	private PasteEmojiEditText mEtMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handoff_automsg_setting);
		
		mPref = getSharedPreferences("setting_pref", Context.MODE_PRIVATE);

		LayoutInflater inflater = LayoutInflater.from(this);
		View mRight = inflater.inflate(R.layout.topbar_right_textview,
				null);
		mTopBar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		mTopBar.addRightView(mRight, true);
		mRightLayout = (RelativeLayout) mRight.findViewById(R.id.right_single_layout);
		mRightLayout.setOnClickListener(this);
		
		mEtMessage = (PasteEmojiEditText) findViewById(R.id.et_automsg);
		mEtMessage.setText(mPref.getString("handoff_auto_msg", null));
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		mTopBar.onActivityReady();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_single_layout:
			// Trimming means a message made only of spaces is saved as an empty string. The stat
			// event then reports exactly the saved text.
			String mes = mEtMessage.getText().toString().trim();
			mPref.edit().putString("handoff_auto_msg", mes).commit();
			setResult(RESULT_OK, new Intent(HandOffAutoMsgSettingActivity.this,
					GeneralCallSettingActivity.class));
			
			finish();
			StatReporter.reportEvent("AutoMsg_Confirm", mes);
			break;
		}
	}
}
