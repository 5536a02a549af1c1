/*
 * Runs the phone-verification step for signup, login and phone rebinding. onCreate reads the
 * country code and phone from the launching intent and sets up the screen. The first PIN request
 * waits for onReadyAfterLogin. The typed or SMS-extracted PIN is then submitted along the path
 * chosen by fromType. One SmsObserverHelper supplies both an SMS broadcast receiver and an SMS
 * content observer; onResume registers them and onDestroy removes them. A handler countdown keeps
 * the resend button disabled between requests. Results come back through callback and listener
 * objects built with this activity, which reach private steps through the static bridge methods.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.AccountManager;
import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.content.CallLogHelper;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.ContactSyncManager;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.LbsCalls;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.statis.StatisInfoCollector;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.util.StringUtils;
import com.yy.iheima.widget.SmsVerifyButton;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;

import sg.bigo.R;

/**
 * register by sms pin
 */
public class LoginBySmsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate; a missing country code or phone closes the screen at
	 * once.
	 */
	public final static String EXTRA_FROM = "extra_from";
	public final static String EXTRA_COUNTRY_CODE = "extra_country_code";
	public final static String EXTRA_PHONE = "extra_phone";
	public final static String EXTRA_PIN_CODE = "extra_pin_code";
	public final static String EXTRA_INVITE_CODE = "extra_invite_code";
	/**
	 * Values kept in fromType. They choose the title and buttons in onCreate, which PIN request
	 * requestPin sends, and which submit path onClick runs. FROM_LOGIN sends no request in
	 * requestPin and only reaches loginWithPin.
	 */
	public final static int FROM_SIGNUP = 1;
	public final static int FROM_LOGIN = 2;
	public final static int FROM_REBIND_PHONE = 3;
	public final static int FROM_SIGNUP_ALT = 4;
	public final static int FROM_OTHER = 5;
	/**
	 * Values for resendMode. Only the audio mode changes behaviour: the countdown shows bare
	 * seconds, the finished label reads retry, and a resend click opens a call confirmation
	 * instead of requesting a PIN. The code tests it with the literal 2.
	 */
	public final static int RESEND_MODE_NORMAL = 1;
	public final static int RESEND_MODE_TEXT = 4;
	/**
	 * resend audio pin code
	 */
	public final static int RESEND_MODE_AUDIO = 2;

	private final static int RESEND_COUNTDOWN_SECONDS = 60;
	private final static int PIN_TYPE_SMS = 1;
	private final static int PIN_TYPE_AUDIO = 2;

	final static String TAG = LoginBySmsActivity.class.getSimpleName();

	MutilWidgetRightTopbar topBar;
	EditText pinInput;
	private Button nextButton;
	Button checkButton;
	SmsVerifyButton resendButton;
	private TextView pinSentText;

	String countryCode;
	String phoneNumber;
	private String pinCode;
	String inviteCode;

	String pendingCode;

	private BroadcastReceiver smsReceiver;
	private SmsObserverHelper.SmsContentObserver smsObserver;
	private SmsObserverHelper.SmsResultListener verifyCallback;
	SmsObserverHelper smsHelper;

	StatisInfoCollector dataManager;

	/**
	 * Seconds left before resend is allowed. requestPin, cancelCountdown and the end of each
	 * countdown all set it back to 60.
	 */
	long countdownSeconds;

	/**
	 * Keeps onResume from registering the receiver and observer twice, and keeps
	 * unregisterSmsListeners from removing what was never registered.
	 */
	private boolean receiversRegistered = false;

	int resendMode = 1;

	/**
	 * Overwritten in onCreate from EXTRA_FROM, where a missing extra becomes FROM_SIGNUP.
	 */
	int fromType = -1;// which flow opened this screen
	/**
	 * Set when parseSmsContent fills the PIN. fillRegisterInfo reads it to pick registerType 2
	 * over 1, then clears it.
	 */
	boolean autoFilledFromSms = false;
	/**
	 * Set only by the first requestPin, so later resends keep the original start time.
	 */
	long startTime = 0L;

	Handler handler = new Handler();
	/**
	 * Posted one second ahead by updateResendButton while the count is positive; cancelCountdown
	 * removes it.
	 */
	Runnable countdownTask = new PinResendCountdownRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerActivity(this);

		setContentView(R.layout.activity_forgetpassword);

		topBar = (MutilWidgetRightTopbar)findViewById(R.id.tb_topbar);
		topBar.setTopbarClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(this);

				// The next arrow is shown by default. The rebind and signup branches below hide it
				// again, each with the same null check.
				ImageView arrowIconView = (ImageView)topBar.findViewById(R.id.img_next_arrow);
				if(arrowIconView != null) {
					arrowIconView.setVisibility(View.VISIBLE);
				}

		resendButton = (SmsVerifyButton) findViewById(R.id.btn_resend);
		resendButton.setOnClickListener(this);
		pinInput = (EditText) findViewById(R.id.et_pin);
		pinSentText = (TextView) findViewById(R.id.tv_pincode_sended);
		
		// Every language index other than 1 gets 14sp text for the sent-PIN notice.
		if(LanguageUtils.getSelectedIndex(this)!= 1) {
			pinSentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		Intent intent = getIntent();
		this.countryCode = intent.getStringExtra(LoginBySmsActivity.EXTRA_COUNTRY_CODE);
		this.phoneNumber = getIntent().getStringExtra(LoginBySmsActivity.EXTRA_PHONE);

		// Without both values no PIN can be requested or submitted. The screen closes before any
		// helper exists; onDestroy then skips unregistering because receiversRegistered is still
		// false.
		if ((TextUtils.isEmpty(this.countryCode))
				|| (TextUtils.isEmpty(this.phoneNumber))) {
			finish();
			return;
		}
		this.pinCode = intent.getStringExtra(LoginBySmsActivity.EXTRA_PIN_CODE);
		this.inviteCode = intent.getStringExtra(LoginBySmsActivity.EXTRA_INVITE_CODE);
		TextView phoneNoTextView = (TextView) findViewById(R.id.tv_phone_number);

		String formattedPhone = PhoneNumUtil.formatPhoneNumber(this,
				this.phoneNumber, this.countryCode);

		phoneNoTextView.setText(formattedPhone);
		this.fromType = getIntent().getIntExtra(EXTRA_FROM,
				1);

		if (this.fromType == FROM_REBIND_PHONE) {
			topBar.setTitle(R.string.setting_phone_title);
			nextButton.setText(R.string.ok);
		if(arrowIconView != null) {
			arrowIconView.setVisibility(View.GONE);
		}
		} else if ((this.fromType == FROM_SIGNUP) || (this.fromType == FROM_SIGNUP_ALT)) {				
			topBar.setTitle(R.string.fast_signup_step2);
			nextButton.setVisibility(View.GONE);
			if(arrowIconView != null) {
				arrowIconView.setVisibility(View.GONE);
			}

			// checkButton is looked up only in signup flows and stays null otherwise. onClick
			// treats its id the same as btn_next.
			checkButton = (Button) findViewById(R.id.btn_sms_checking);

			checkButton.setVisibility(View.VISIBLE);
			checkButton.setOnClickListener(this);
			pinInput.addTextChangedListener(new PinTextWatcher(this));
		}
		this.verifyCallback = new SmsCodeReceivedListener(this);
		this.dataManager = StatisInfoCollector.getInstance();

		// The helper supplies both the receiver and the content observer. Its handled flag is
		// cleared here and again before every non-audio manual resend.
		this.smsHelper = new SmsObserverHelper(this);
		this.smsHelper.setListener(this.verifyCallback);
		this.smsHelper.setHandled(false);
		this.smsReceiver = this.smsHelper.getSmsReceiver();

		this.smsObserver = this.smsHelper.new SmsContentObserver();

		// splitPhone can return null; the statistics collector gets phone info only when the
		// number splits.
		Pair phoneInfo = PhoneNumUtil.splitPhone(
				this, this.phoneNumber);
		if (phoneInfo != null) {
			StatisInfoCollector.setPhoneInfo((String) phoneInfo.first,
					(String) phoneInfo.second);
		}
	}

	@Override
	public void onReadyAfterLogin() {
		// The first PIN request is sent here rather than in onCreate, so it waits for the base
		// activity's ready signal; the statistics timer starts at the same time.
		super.onReadyAfterLogin();
		this.topBar.refresh();
		this.dataManager.recordStartTime();
		this.dataManager.scheduleTimeout();
		requestPin();
	}

	/**
	 * An empty phone only shows a toast. Otherwise the count is reset to 60 and rendered, which
	 * disables the button and starts ticking, before the flow-specific request is sent. For the
	 * login flow the countdown runs with no request sent.
	 */
	final void requestPin() {
		if (TextUtils.isEmpty(this.phoneNumber)) {
			Toast.makeText(this, R.string.invalid_phone_no, 1).show();
		} else {
			if (this.startTime == 0L) {
				this.startTime = System.currentTimeMillis();
			}
			this.countdownSeconds = 60L;
			updateResendButton();
			if ((this.fromType == 1)
					|| (this.fromType == 4)) {
				requestSignupPin();
			} else if (this.fromType == FROM_REBIND_PHONE) {
				requestRebindPin();
			}
		}
	}

	/**
	 * An unbound service is only logged, so the countdown keeps running with no PIN on its way.
	 */
	private void requestSignupPin() {
		try {
			LbsCalls.getPin(
					PhoneNumUtil.parsePhoneNumber(this.phoneNumber), 1,
					new GetPinCallback(this));
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	private void requestRebindPin() {
		try {
			UserOutlets.updateTelGetPin(
					PhoneNumUtil.parsePhoneNumber(this.phoneNumber),
					new RebindGetPinCallback(this));
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listens both for the SMS_RECEIVED broadcast at filter priority 999 and for changes anywhere
	 * under the SMS content URI (descendants included). The flag keeps later resumes from
	 * registering again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!this.receiversRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(999);
			registerReceiver(this.smsReceiver, filter);
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, this.smsObserver);
			this.receiversRegistered = true;
		}
	}

	/**
	 * Key code 4 with no repeat opens the quit confirmation instead of the default handling. Other
	 * keys go to the base class, but false is returned in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
			showQuitDialog();
		} else {
			super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Listeners are removed before the activity is unregistered from the base class.
		unregisterSmsListeners();

		unregisterActivity(this);
		super.onDestroy();
	}

	private void showQuitDialog() {
		showFourButtonDialog(
				0,
				this.fromType == FROM_REBIND_PHONE ? R.string.warning_quit_when_rebinding_phone
						: R.string.warning_quit_when_registering, R.string.ok,
				R.string.cancel, new BackButtonClickListener(this));
	}

	/**
	 * Worked case with 60 seconds: the button shows the resend text (or "60s" in audio mode), is
	 * disabled, and a tick is posted one second out. When the count reaches 0, the button is
	 * enabled, relabelled retry or verify_resend, and the count is set back to 60 for the next
	 * request.
	 */
	private void updateResendButton() {
		String msgStr = String.format(getString(R.string.pin_code_resend),
				new Object[] { Long.valueOf(this.countdownSeconds) });
		if (resendMode == 2) {
			resendButton.setText(Integer.toString((int) this.countdownSeconds)
					+ "s");
		} else {
			resendButton.setText(msgStr);
		}
		if (this.countdownSeconds > 0L) {
			this.resendButton.setEnabled(false);
			this.handler.postDelayed(this.countdownTask, 1000L);
		} else {
			this.resendButton.setEnabled(true);
			if (resendMode == 2) {
				resendButton.setText(getString(R.string.retry));
			} else {
				resendButton.setText(getString(R.string.verify_resend));
			}
			this.countdownSeconds = 60L;
		}
	}

	/**
	 * Only stops pending ticks and resets the count; the button's text and enabled state are left
	 * as they were.
	 */
	final void cancelCountdown() {
		this.handler.removeCallbacks(this.countdownTask);
		this.countdownSeconds = 60L;
	}

	/**
	 * Failures while unregistering are ignored. The flag is cleared either way, so removal is
	 * tried at most once per registration.
	 */
	private void unregisterSmsListeners() {
		if (this.receiversRegistered) {
			try {
				unregisterReceiver(this.smsReceiver);
				getContentResolver().unregisterContentObserver(this.smsObserver);
			} catch (Exception e) {
			}
			this.receiversRegistered = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Both confirm buttons share one dispatch keyed on fromType. The signup path rejects an
		// empty or non-digit trimmed PIN and returns before reporting the stat event; the other
		// paths always report.
		if ((v.getId() == R.id.btn_next)
				|| (v.getId() == R.id.btn_sms_checking)) {
			if (this.fromType == 2) {
				try {
					loginWithPin();
				} catch (YYServiceUnboundException e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
			} else if ((this.fromType == 1)
					|| (this.fromType == 4)) {
				String pin = this.pinInput.getText().toString().trim();
				if ((TextUtils.isEmpty(pin)) || (!TextUtils.isDigitsOnly(pin))) {
					Toast.makeText(this, R.string.pin_input_hint, 1).show();
					return;
				}
				this.pinCode = pin;

				registerWithPin(this.pinCode);
			} else if (this.fromType == FROM_REBIND_PHONE) {
				rebindPhone();
			}
			StatReporter.reportEvent("LoginBySMS_Confirm",
					this.fromType + "");
		} else if (v.getId() == R.id.btn_resend) {
			// In audio mode a resend first asks the user to confirm a call to the number; the
			// confirmation listener later calls openRadar to request again.
			if (this.resendMode == RESEND_MODE_AUDIO) {
				showHtmlDialogWithTwoButtons(
						0,
						String.format(
								getString(R.string.register_audio_pin_call_tip),
								new Object[] { this.phoneNumber }),
						R.string.register_audio_pin_call_btn_ok, R.string.cancel,
						new ResetButtonClickListener(this));
			} else {
				// Any other mode restarts the statistics timer and clears the helper's handled
				// flag before asking for a new PIN.
				this.dataManager.recordStartTime();
				this.dataManager.scheduleTimeout();
				this.smsHelper.setHandled(false);
				requestPin();
			}
			StatReporter.reportEvent("LoginBySMS_Resend", resendMode
					+ "");
		} else if (v.getId() == R.id.layout_left) {
			showQuitDialog();
		}
	}

	/**
	 * The PIN was checked as digits-only in onClick before parseInt is called. The callback gets
	 * both the parsed phone and the original PIN string. The progress dialog is dismissed here
	 * only when the service is unbound.
	 */
	private void registerWithPin(
			String pinCode) {
		showProgressDialog(R.string.login_authing);
		long phoneNumber = PhoneNumUtil.parsePhoneNumber(this.phoneNumber);
		int codeInt = Integer.parseInt(pinCode);
		try {
			LbsCalls.checkPin(phoneNumber, codeInt,
					new RegisterByPinCallback(this,
							phoneNumber, pinCode));
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	/**
	 * The first argument arrives from showConflictDialog, whose parameter is named phone. The
	 * login and register-anyway buttons each get their own listener holding the dialog; the
	 * register listener also carries the registration details.
	 */
	private void showAlreadyRegisteredDialog(String password,
			boolean fromPin, byte[] verifyStamp) {
		View view = View.inflate(this,
				R.layout.layout_already_register_dialog, null);
		Dialog dialog = new Dialog(this, R.style.AlertDialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		view.findViewById(R.id.btn_reg_confirm_login).setOnClickListener(
				new ConflictLoginClickListener(this, dialog));
		view.findViewById(R.id.btn_reg_confirm_register)
				.setOnClickListener(
						new ConflictRegisterClickListener(this, password,
								fromPin, verifyStamp, dialog));
		dialog.show();
	}

	/**
	 * Worked cases: a PIN filled from SMS gives registerType 2, a typed PIN gives 1, and each
	 * sends pinCode; a non-PIN call gives registerType 3 with no code. validateType is always 1.
	 * The stamp bytes become a String using the platform default charset.
	 */
	private void fillRegisterInfo(
			UserRegisterInfo info, String phone, boolean fromPin,
			byte[] verifyStamp) {
		info.phone = PhoneNumUtil.parsePhoneNumber(phone);
		info.countryCode = this.countryCode;
		if (verifyStamp != null) {
			info.extraInfo = new String(verifyStamp);
		}
		info.validateType = 1;
		if (fromPin) {
			info.verifyCode = this.pinCode;
			if (this.autoFilledFromSms) {
				info.registerType = 2;
			} else {
				info.registerType = 1;
			}
			this.autoFilledFromSms = false;
		} else {
			info.verifyCode = null;
			info.registerType = 3;
		}
		info.inviteCode = this.inviteCode;
	}

	// Entry points for the callbacks and listeners of this screen.

	static void gotoProfileActivity(LoginBySmsActivity activity, UserRegisterInfo info) {
		activity.gotoProfileSetup(info);
	}

	/**
	 * Static bridges let the callback and listener classes reach this activity's private steps.
	 */
	static void fillRegisterInfo(LoginBySmsActivity activity, UserRegisterInfo info, String phone, boolean fromPin,
			byte[] verifyStamp) {
		activity.fillRegisterInfo(info, phone, fromPin, verifyStamp);
	}

	static void showConflictDialog(LoginBySmsActivity activity, String phone, boolean fromPin, byte[] verifyStamp) {
		activity.showAlreadyRegisteredDialog(phone, fromPin, verifyStamp);
	}

	/** Asks for the code again (ResetButtonClickListener, after the mode changed). */
	final void openRadar() {
		requestPin();
	}

	/**
	 * The filled info travels under "yymeet_register_info". finish() keeps back navigation from
	 * returning to the verification step.
	 */
	private void gotoProfileSetup(UserRegisterInfo info) {
		Intent intent = new Intent(this, SignupProfileActivity.class);
		intent.putExtra("yymeet_register_info", info);
		startActivity(intent);
		finish();
	}

	/**
	 * Not cancelable, so the user has to answer yes or no.
	 */
	final void showContactSyncDialog() {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setTitle(R.string.str_dialog_title_tip);
		dialog.setMessage(R.string.str_dialog_enable_contact_sync);
		dialog.setCancelable(false);
		dialog.setNegativeButton(getString(R.string.no),
				new SmsSyncNoClickListener(this));
		dialog.setPositiveButton(getString(R.string.yes),
				new SmsSyncYesClickListener(this));
		dialog.show();
	}

	/**
	 * Unlike the signup path, the PIN is neither trimmed nor checked for digits here. The uid held
	 * before login is passed to the callback with the phone. The service exception is thrown to
	 * onClick, which dismisses the progress dialog.
	 */
	final void loginWithPin() throws YYServiceUnboundException {
		String pin = this.pinInput.getText().toString();
		if (TextUtils.isEmpty(pin)) {
			Toast.makeText(this, R.string.pin_input_hint, 1).show();
		} else {
			showProgressDialog(R.string.logining);
			int lastUid = ConfigOutlets.getUid();
			long phoneNumber = PhoneNumUtil.parsePhoneNumber(this.phoneNumber);
			ServiceProxy.loginWithPinCode(phoneNumber, pin.getBytes(), false,
					new PinLoginCallback(this, phoneNumber,
							lastUid));
		}
	}

	/**
	 * Returns false when no PIN can be extracted with the template. Otherwise it records receipt
	 * in the statistics, cancels the timeout, marks the PIN as auto-filled and submits it.
	 * performClick runs onClick even though signup flows hide nextButton.
	 */
	final boolean parseSmsContent(String sms, String smsTemplate) {
		boolean generated = true;
		BigoLog.debug(TAG, "parse sms content, smsTemplate = " + smsTemplate);
		String pin = StringUtils.extractPinCode(sms,
				smsTemplate);
		if (TextUtils.isEmpty(pin)) {
			generated = false;
		} else {
			this.dataManager.putParam("isReceived", "1");
			this.dataManager.putParam("inputType", "1");
			this.dataManager.recordReceiveTime();
			this.dataManager.cancelTimeout();
			this.autoFilledFromSms = true;
			this.pinInput.setText(pin);
			if (this.nextButton != null) {
				this.nextButton.performClick();
			}
		}
		return generated;
	}

	/**
	 * The PIN is trimmed; the rebind callback gets the parsed phone and the PIN string.
	 */
	private void rebindPhone() {
		String pin = this.pinInput.getText().toString().trim();
		if (TextUtils.isEmpty(pin)) {
			Toast.makeText(this, R.string.pin_input_hint, 1).show();
		} else {
			showProgressDialog(R.string.login_authing);
			long phoneNumber = PhoneNumUtil.parsePhoneNumber(this.phoneNumber);
			try {
				UserOutlets.updateTelWithPin(
						phoneNumber,
						Integer.parseInt(pin),
						new RebindPhoneCallback(this, phoneNumber,
								pin));
			} catch (YYServiceUnboundException e) {
				BigoLog.error(TAG, "LoginBySmsActivity.rebindPhone error", e);
				dismissProgressDialog();
			}
		}
	}

	/**
	 * Sends the password bytes through the PIN-login call with the flag set to true; the callback
	 * gets the phone as a string.
	 */
	final void submitPasswordRegister(String phoneNumber, String password) {
		long phoneNumberLong = PhoneNumUtil.parsePhoneNumber(phoneNumber);
		ServiceProxy.loginWithPinCode(phoneNumberLong,
				password.getBytes(), true,
				new RegetCookieCallback(this, phoneNumber));
	}

	/**
	 * Clears contact sync state, cached contacts, call log, invite state and the account manager,
	 * one after another.
	 */
	final void clearAccountData() {
		ContactSyncManager.getInstance().reset();
		ContactManager.getInstance().clear();
		CallLogHelper.getInstance().clear();
		FragmentTabs.onInviteRejected();
		AccountManager.reset();
	}
}
