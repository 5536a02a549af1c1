/*
 * Name-editing screen that returns the edited nickname to its caller. onCreate hides the
 * ID-related views, shows the name field with a length limit taken from resources, and binds a
 * length indicator to the same limit. onReadyAfterLogin prefills the current nickname and moves
 * the cursor to the end. The top-bar button validates the trimmed name and hands it back as a
 * result.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.ClearableEditText;
import com.yy.iheima.widget.EditTextLengthIndicate;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
	private MutilWidgetRightTopbar topbar;
	private RelativeLayout rightLayout;
	private ClearableEditText nameEditText;
	private EditTextLengthIndicate lengthIndicator;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_single_layout:
			Intent intent = new Intent(this, ProfileSettingActivity.class);
			// The name is trimmed, so input of only spaces counts as empty.
			String displayText = nameEditText.getEditableText().toString().trim();

			// An empty name shows an error on the field and keeps the screen open.
			if(TextUtils.isEmpty(displayText)){
				nameEditText.setError(getResources().getString(R.string.username_can_not_empty));
				return;
			}

			// The name goes back in the result intent under "name" with RESULT_OK.
			intent.putExtra("name", displayText);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin() ;
		
		try {
			// The field is prefilled from ConfigOutlets.getNickName. If the service is unbound it
			// stays empty.
			nameEditText.setText(ConfigOutlets.getNickName());
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		
		// Places the cursor after the prefilled text; if the prefill failed, it goes after
		// whatever text the field holds.
		nameEditText.setSelection(nameEditText.getText().toString().length());
		topbar.onReady() ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_account);

		View tv = LayoutInflater.from(this).inflate(R.layout.topbar_right_textview, null);
		topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		topbar.setTitle(R.string.setting_title_name);
		topbar.addRightView(tv, true);
		rightLayout = (RelativeLayout) tv.findViewById(R.id.right_single_layout);
		rightLayout.setOnClickListener(this);

		// These ID views share the layout but are hidden because only the name is edited here.
		findViewById(R.id.tv_id_edit_tip).setVisibility(View.GONE);
		findViewById(R.id.ll_id_display).setVisibility(View.GONE);
		findViewById(R.id.et_input).setVisibility(View.GONE);

		lengthIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate);
		nameEditText = (ClearableEditText) findViewById(R.id.et_input_name);
		nameEditText.setVisibility(View.VISIBLE);
		
		// The filter truncates input at the limit from resources, and the indicator receives the
		// same value, so the two agree.
		int maxInputCount = getResources().getInteger(R.integer.length_id);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(maxInputCount);
		nameEditText.setFilters(filters);
		
		lengthIndicator.bindEditText(nameEditText, maxInputCount);
	}

}
