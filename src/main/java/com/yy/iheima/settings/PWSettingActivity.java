/*
 * A password screen whose behaviour depends on the "from" type read from the intent. Type 4
 * finishes a phone registration, types 3 and 5 set a password after login, and other types set or
 * change the current password. onCreate wires the top bar, and onReadyAfterLogin later picks the
 * title and which fields show. onClick checks the input, then either sends the MD5 of the new
 * password through registerAccount or calls changePassword through openRadar. The back key and the
 * top-bar left button route each type to its own exit path.
 */
package com.yy.iheima.settings;

import com.yy.iheima.contacts.ContactInfoStruct;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.contacts.BusinessCard;
import com.yy.iheima.content.ContactInfoUtils;
import com.yy.iheima.fgservice.FgWorkService;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.login.UserRegisterInfo;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.module.userinfo.ContactStructBuilder;
import com.yy.sdk.util.NetworkUtil;

import java.util.HashMap;
import java.util.List;

import sg.bigo.R;

public class PWSettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * Values read from EXTRA_KEY_FROM. Types 3, 4 and 5 get their own back, title and confirm
	 * handling; types 1, 2 and 6 fall through to the default branches.
	 */
	public static final int FROM_TYPE_1 = 1;
	public static final int FROM_TYPE_2 = 2;
	public static final int FROM_TYPE_3 = 3;
	public static final int FROM_TYPE_4 = 4;
	public static final int FROM_TYPE_5 = 5;
	public static final int FROM_TYPE_6 = 6;

	public static final String EXTRA_KEY_FROM = "extra_key_from";
	public static final String EXTRA_KEY_LAST_UID = "extra_key_last_uid";

	RelativeLayout right_single_layout;
	private MutilWidgetRightTopbar tb_topbar;
	int fromType;

	private EditText et_current_pw;
	private EditText et_pw;
	private CheckBox mCbShowPw;
	
	/**
	 * Stays false when ConfigOutlets is unbound, which puts the screen in "set password" mode.
	 */
	private boolean hasCurrentPw;

	Button btn_next;
	/**
	 * Must be non-null when fromType is 4, because registerAccount and saveLoginInfo dereference
	 * its fields without a check.
	 */
	UserRegisterInfo registerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pw);

		// A missing extra defaults to type 1, so the screen behaves as a plain set or change
		// screen.
		fromType = getIntent().getIntExtra(EXTRA_KEY_FROM, 1);
		registerInfo = getIntent().getParcelableExtra("yymeet_register_info");
		Log.e("mark", "PWSettingActivity#registerInfo:" + registerInfo);

		tb_topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
		// Types without a listener here keep the top bar's own left-button behaviour.
		if (fromType == FROM_TYPE_3)
			tb_topbar.setLeftClickListener(new FinishTabsClickListener(this));
		else if (fromType == FROM_TYPE_4)
			tb_topbar.setLeftClickListener(new QuitWarningClickListener(this));
		else if (fromType == FROM_TYPE_5)
			tb_topbar.setLeftClickListener(new ResetPasswordClickListener(this));
		et_current_pw = (EditText) findViewById(R.id.et_current_pw);
		et_pw = (EditText) findViewById(R.id.et_pw);
		

		// Types 3 and 5 confirm with the hook-styled btn_next, and the rest confirm with an
		// inflated right text view. Both ids reach the same onClick case.
		if (fromType == FROM_TYPE_5 || fromType == FROM_TYPE_3) {
			btn_next = (Button) tb_topbar.findViewById(R.id.btn_next);
			btn_next.setVisibility(View.VISIBLE);
			btn_next.setOnClickListener(this);
			ImageView img_next_arrow = (ImageView) tb_topbar.findViewById(R.id.img_next_arrow);
			img_next_arrow.setImageResource(R.drawable.btn_while_hook);
			img_next_arrow.setVisibility(View.VISIBLE);
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.topbar_right_textview, null);
			right_single_layout = (RelativeLayout) view.findViewById(R.id.right_single_layout);
			right_single_layout.setOnClickListener(this);
			tb_topbar.addRightView(view, true);
		}
		
		// The checkbox is made non-clickable so its checked state changes only through this area's
		// onClick.
		findViewById(R.id.cb_user_showpw_area).setOnClickListener(this);
        mCbShowPw = (CheckBox) findViewById(R.id.cb_user_showpw);
        mCbShowPw.setClickable(false);
	}
	
	private void onInviteRejected() {
		try {
			// Needs the service, which is why this runs from onReadyAfterLogin rather than
			// onCreate.
			hasCurrentPw = ConfigOutlets.isPasswordSet();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		
		// Type 4 wins first, then types 3 and 5 or no stored password show "set". Only a logged-in
		// user with a password sees the current-password field.
		if (fromType == FROM_TYPE_4) {
			tb_topbar.setTitle(R.string.fast_signup_step4);
			et_pw.setHint(getString(R.string.setting_pw_hint_pw));
			
		} else if (fromType == FROM_TYPE_3 || fromType == FROM_TYPE_5 || !hasCurrentPw) {
			tb_topbar.setTitle(R.string.setting_set_pw);
			et_pw.setHint(getString(R.string.setting_pw_hint_new_pw));
			
		} else {
			tb_topbar.setTitle(R.string.setting_change_pw);
			et_current_pw.setVisibility(View.VISIBLE);
			et_current_pw.setHint(getString(R.string.setting_pw_hint_current));
			et_pw.setHint(getString(R.string.setting_pw_hint_new_pw));
			View divider = findViewById(R.id.divider_et_current_pw);
			if (null != divider)
				divider.setVisibility(View.VISIBLE);
			et_current_pw.requestFocus();
		}
	}

	@Override
	public void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		tb_topbar.refresh();
		onInviteRejected();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_single_layout:
		case R.id.btn_next:
			// Checks run in order and each failure stops at break. Both fields empty comes first,
			// then identical fields. With the current field hidden, it is empty, so any non-empty
			// new password passes the equality check.
			if (et_current_pw.getText().toString().isEmpty() && et_pw.getText().toString().isEmpty()) {
				Toast.makeText(this, R.string.tip_no_input, Toast.LENGTH_SHORT).show();
				break;
			}

			if (et_current_pw.getText().toString().equals(et_pw.getText().toString())) {
				Toast.makeText(this, R.string.tip_same_input, Toast.LENGTH_SHORT).show();
				et_current_pw.setText("");
				et_pw.setText("");
				et_current_pw.requestFocus();
				break;
			}

			// Rejects leading or trailing whitespace: " abc123" has length 7 but trims to 6. A
			// whitespace-only entry is rejected too.
			if (et_pw.getText().toString().trim().length() != et_pw.getText().toString()
			        .length() || et_pw.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, getString(R.string.setting_set_pw_tips, 6), Toast.LENGTH_SHORT)
				        .show();
				break;
			}
			// The minimum is 6 characters, so "abc12" fails. The same 6 is passed into the tip
			// string.
			if (et_pw.getText().toString().trim().length()<6) {
			    Toast.makeText(this, getString(R.string.setting_set_pw_tips, 6), Toast.LENGTH_SHORT)
			    .show();
			    break;
			}
			hideKeyboard(et_pw);
			// Type 4 registers with the MD5 hex of the password; the trim does nothing by now,
			// since whitespace was already rejected. All other types go through changePassword.
			if (fromType == FROM_TYPE_4) {
				String pw = et_pw.getText().toString().trim();
				registerAccount(NetworkUtil.md5(pw));
			} else
				try {
					openRadar();
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
				}
			// Reported even when openRadar returns early on a failed network check or throws.
			StatReporter.reportEvent("PwSet_Confirm", null);
			break;
		case R.id.cb_user_showpw_area:
		    boolean show = !mCbShowPw.isChecked();
		    mCbShowPw.setChecked(show);
		    
		    //record cursor position
		    int currentCursorPos = et_current_pw.getSelectionEnd();
            int pwCursorPos = et_pw.getSelectionEnd();
            
		    if (show) {
		        et_current_pw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);        
		        et_pw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    } else {
		        et_current_pw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		        et_pw.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    }
		    et_current_pw.setSelection(currentCursorPos);
		    et_pw.setSelection(pwCursorPos);
		    StatReporter.reportEvent("PwSet_ShowPwd", show+"");
		    break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back is always consumed. Each type exits its own way, and type 4 asks for confirmation
		// first.
		case KeyEvent.KEYCODE_BACK: {
			ret = true;

			if (fromType == FROM_TYPE_3) {
				FragmentTabs.startMainUi(this);
				finish();
			} else if (fromType == FROM_TYPE_5) {
				onHandoffRequested();
			} else if (fromType == FROM_TYPE_4) {
				showFourButtonDialog(0, R.string.warning_quit_when_registering, R.string.ok, R.string.cancel,
				new PwDialogClickListener(PWSettingActivity.this));
			} else
				finish();
		}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void openRadar() throws YYServiceUnboundException {
		String cur_pw = et_current_pw.getText().toString();
		String new_pw = et_pw.getText().toString();
		// Both passwords are sent as the bytes of their MD5 hex strings. An empty current password
		// becomes null, which is the "set" case.
		byte[] new_pw_sha256 = NetworkUtil.md5(new_pw).getBytes();
		byte[] cur_pw_sha256 = TextUtils.isEmpty(cur_pw) ? null : NetworkUtil.md5(cur_pw).getBytes();
		String new_pw_display = NetworkUtil.md5(new_pw);
		// Hashing happens first. On a failed network check it returns before any progress dialog
		// appears.
		if (!checkNetworkAndLink())
			return;
		showProgressDialog(R.string.setting_password);
		
		UserOutlets.changePassword(cur_pw_sha256, new_pw_sha256, new PasswordUpdateCallback(this, new_pw_display));
	}

	/**
	 * This compares the uid passed as EXTRA_KEY_LAST_UID with ConfigOutlets.getUid(), which
	 * stays 0 if the service is unbound. A mismatch leads to the contact-sync dialog, and a match
	 * goes straight to the main UI.
	 */
	final void onHandoffRequested() {
		// Both ids default to 0. For example, last 100 and current 100 goes straight to the main
		// UI. An unbound service leaves nowUid at 0, which differs from any non-zero reqUid and so
		// shows the dialog.
		int reqUid = getIntent().getIntExtra("extra_key_last_uid", 0);
		int nowUid = 0;
		try {
			nowUid = ConfigOutlets.getUid();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
		Log.d("mark", "logined, last uid:" + reqUid + ",cur uid:" + nowUid);
		if (nowUid != reqUid) {
			onUILastDeinit();
		} else {
			FragmentTabs.startMainUi(this);
			finish();
		}
	}

	private void onUILastDeinit() {
		CommonDialog dlg = new CommonDialog(this);
		dlg.setTitle(R.string.str_dialog_title_tip);
		dlg.setMessage(R.string.str_dialog_enable_contact_sync);
		// Cannot be dismissed, so the user must pick yes or no, and each choice has its own
		// listener.
		dlg.setCancelable(false);
		dlg.setNegativeButton(getString(R.string.no), new DisableLockClickListener(this));
		dlg.setPositiveButton(getString(R.string.yes), new EnableLockClickListener(this));
		dlg.show();
	}

	private void registerAccount(String pw) {
		// register message info
		HashMap<String, String> extraData = new HashMap<String, String>();

		// Registration profile fields are packed under fixed keys. data1 and data6 are added only
		// when the head icon URL or business card is non-empty.
		extraData.put("nick_name", registerInfo.nickName);
		extraData.put("telphone", String.valueOf(registerInfo.phone));
		ContactInfoStruct profile = new ContactInfoStruct();
		// Gender and profileExtra go into a ContactInfoStruct only to be serialised as data2.
		profile.gender = registerInfo.profileInfo;
		profile.headIconUrlBig = registerInfo.profileExtra;
		extraData.put("data2", ContactStructBuilder.buildBasicInfo(profile));
		if (!TextUtils.isEmpty(registerInfo.headIconUrl))
			extraData.put("data1", registerInfo.headIconUrl);
		extraData.put("user_password", pw);
		if (!TextUtils.isEmpty(registerInfo.businessCard)) {
			BusinessCard bd = new BusinessCard();
			bd.content = registerInfo.businessCard;
			extraData.put("data6", bd.toDataString());
		}
		showProgressDialog(R.string.logining);
		
		// Types 1 and 2 register with the verify code, and type 3 registers with the phone alone.
		// Any other type sends nothing while the progress dialog stays shown.
		if (registerInfo.registerType == 1 || registerInfo.registerType == 2)
			ServiceProxy.registerWithPinCode(registerInfo.phone, registerInfo.verifyCode.getBytes(),
			        registerInfo.validateType == 1, extraData, registerInfo.extraInfo,
			        new PhoneVerifyCallback(this, pw));
		else if (registerInfo.registerType == 3)
			ServiceProxy.registerWithPhone(registerInfo.phone, registerInfo.validateType == 1,
			        extraData, new PhoneBindCallback(this, pw));
	}

	void saveLoginInfo(UserRegisterInfo rInfo, String pw) throws YYServiceUnboundException {
		// Values come from the registerInfo field, and pw is stored as given, which is the MD5 hex
		// on the registration path.
		ConfigOutlets.setNickName(registerInfo.nickName);
		ConfigOutlets.setPhoneNo(registerInfo.phone);
		ConfigOutlets.setPassword(pw);

		// Sets bit 0x20 and keeps the other bits: flags 0x05 becomes 0x25, and 0x25 is left as is
		// with no write.
		int flags = ConfigOutlets.getFlags();
		if ((flags & 0x20) == 0)
			ConfigOutlets.setFlags(flags | 0x20);
		if (!TextUtils.isEmpty(registerInfo.headIconUrl))
			ConfigOutlets.setHeadIconUrl(registerInfo.headIconUrl);
		ConfigOutlets.setLoginImsi(getApplicationContext(), registerInfo.phone);

		// Only types 2 and 3 record the active phone; type 1 does not.
		if (registerInfo.registerType == 2 || registerInfo.registerType == 3)
			ConfigOutlets.setActivePhone(getApplicationContext(), registerInfo.phone);

	}

	/**
	 * The full sync and the official-message sync start before the main UI opens and this screen closes.
	 */
	final void getProgressDialog() {
		// Both syncs are started before the main UI opens and this activity finishes.
		FgWorkService.startFullSync(getApplicationContext());
        syncOfficialMessages();
		FragmentTabs.startMainUi(this);
		finish();
	}

	private void syncOfficialMessages() {
        // sync the official messages of all typeone contacts
        List<Integer> typeOneUids = ContactInfoUtils.getTypeOneUids(PWSettingActivity.this);
        // An empty list skips the service call. Otherwise the boxed ids are copied into an int
        // array for syncOfficialMessages.
        if (typeOneUids.size() > 0) {
            int[] uids = new int[typeOneUids.size()];
            for (int i = 0; i < typeOneUids.size(); i++) {
                uids[i] = typeOneUids.get(i);
            }
            try {
                MessageFacade.syncOfficialMessages(uids);
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
	}
}
