/*
 * Asks the account already stored in config to re-enter its password. The name and avatar are
 * loaded once the service is ready or bound, and login sends an MD5 of the password to
 * ServiceProxy.loginWithPassword. A launch after a kickoff first shows a message dialog. Keyboard
 * handling combines a resize listener on the scroll view, a global layout listener that is
 * attached in onResume and removed in onPause, and focus and touch listeners on the password
 * field. Delayed layout adjustments and a sized placeholder keep the login button visible.
 * openKeypad and tryOpenContact route a phone number to the keypad tab or a contact page for
 * callers outside this class.
 */
package com.yy.iheima.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.FragmentTabs;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.contact.PhoneBookContactInfoActivity;
import com.yy.iheima.contacts.ContactEntry;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.ResizeNotifyScrollView;
import com.yy.sdk.app.ActivityLifecycleHelper;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

public class ReloginActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, ResizeNotifyScrollView.ResizeListener {
	final static String TAG = ReloginActivity.class.getSimpleName();

	private RelativeLayout rootLayout;
	Button loginButton;
	private YYAvatar avatarView;
	EditText passwordInput;
	TextView signupText;
	TextView forgetText;
	private TextView nameText;
	private TextView changeAccountText;
	boolean keyboardShown;
	TextView placeHolderView;
	ViewGroup contentView;
	ResizeNotifyScrollView scrollView;
	/**
	 * Both stay false until onReadyAfterLogin reads them from the intent.
	 */
	boolean shareContentFlag = false;
	boolean dialFlag = false;
	/**
	 * Kept in a field so onPause can remove the same instance that onResume added.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ReloginKeyboardListener(
			this);

	private View.OnFocusChangeListener focusListener = new ReloginFocusListener(
			this);
	private View.OnTouchListener touchListener = new ReloginTouchListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerActivity(this);

		setContentView(R.layout.activity_relogin);


		this.scrollView = ((ResizeNotifyScrollView) findViewById(R.id.scrollview));

		this.scrollView.setResizeListener(this);
		this.placeHolderView = ((TextView) findViewById(R.id.tv_place_holder));

		this.rootLayout = ((RelativeLayout) findViewById(R.id.background));

		this.rootLayout.setOnTouchListener(this);

		this.changeAccountText = ((TextView) findViewById(R.id.tv_change));
		this.loginButton = ((Button) findViewById(R.id.btn_login));
		this.changeAccountText.setOnClickListener(this);
		this.loginButton.setOnClickListener(this);

		this.avatarView = ((YYAvatar) findViewById(R.id.iv_avatar));

		this.nameText = ((TextView) findViewById(R.id.tv_name));

		this.passwordInput = ((EditText) findViewById(R.id.et_pw));

		this.passwordInput.setOnFocusChangeListener(this.focusListener);
		this.passwordInput.setOnTouchListener(this.touchListener);

		this.signupText = ((TextView) findViewById(R.id.tv_signup));

		this.forgetText = ((TextView) findViewById(R.id.tv_forget));

		getWindow().setSoftInputMode(18);

		this.signupText.setOnClickListener(this);

		this.forgetText.setOnClickListener(this);

		// Reason 30 shows the phone-unbind message; reason 18 and every other reason show the
		// generic kickoff message. The kickoff is cleared so the dialog appears only once.
		if (ActivityLifecycleHelper.isKickedOff(this)) {
			int reason = ActivityLifecycleHelper.getKickoffReason(this);
			int msgId = 0;

			switch (reason) {
			case 18:
			default:
				msgId = R.string.kickoff_msg;
				break;
			case 30:
				msgId = R.string.phone_unbind_msg;
			}
			showDialog(R.string.info, msgId, (View.OnClickListener) null);
			ActivityLifecycleHelper.clearKickoff(this);
		}
		closeOtherUI(this, ReloginActivity.class
				.getName());
	}

	@Override
	protected void onDestroy() {
		unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstance) {
		super.onRestoreInstanceState(savedInstance);
		finishIfSessionInvalid();
	}

	/**
	 * ReloginLayoutAdjuster runs 50 ms later; isResize is true when the view grew and false when
	 * it shrank.
	 */
	void adjustScrollForKeyboard(boolean isResize) {
		new Handler().postDelayed(
				new ReloginLayoutAdjuster(this, isResize),
				50L);
	}

	@Override
	protected void onReadyAfterLogin() {
		super.onReadyAfterLogin();
		// Both flags default to false when the extras are missing. An unbound service only logs,
		// leaving the name and avatar unset.
		this.shareContentFlag = getIntent().getBooleanExtra(
				"ExtraShareContent", false);
		this.dialFlag = getIntent().getBooleanExtra("ExtraDialFlag", false);
		try {
			loadUserInfo();
		} catch (YYServiceUnboundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the user info on every resume only while the service is bound; otherwise
		// onReadyAfterLogin loads it later.
		if (YYGlobals.isBound()) {
			try {
				loadUserInfo();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		}
		if (this.contentView == null) {
			this.contentView = ((ViewGroup) findViewById(16908290));
		}
		if (this.contentView != null) {
			// The listener is added on every resume and removed on every pause, so only one copy
			// is attached.
			this.contentView.getRootView().getViewTreeObserver()
					.addOnGlobalLayoutListener(this.layoutListener);

			Rect r = new Rect();

			View view = this.contentView.getChildAt(0);

			view.getWindowVisibleDisplayFrame(r);
			int heightDiff = this.contentView.getRootView().getHeight();

			Rect buttonRect = new Rect();

			loginButton.getGlobalVisibleRect(buttonRect);

			float scale = getResources().getDisplayMetrics().density;

			// The placeholder height is root height minus the button's bottom minus 70dp, rounded.
			// Example at density 2.0: 70dp is 140px, so a 1280px root with the button bottom at
			// 900 gives 240px.
			int defaultMarginBottom = (int) (scale * 70.0F + 0.5F);

			this.placeHolderView.setHeight(heightDiff - buttonRect.bottom
					- defaultMarginBottom);
		}
	}

	@Override
	@SuppressLint({ "NewApi" })
	protected void onPause() {
		super.onPause();
		if (this.contentView != null) {
			// Below API 16 only the older removeGlobalOnLayoutListener exists; newer levels use
			// removeOnGlobalLayoutListener.
			if (Build.VERSION.SDK_INT < 16) {
				this.contentView.getRootView().getViewTreeObserver()
						.removeGlobalOnLayoutListener(this.layoutListener);
			} else {
				this.contentView.getRootView().getViewTreeObserver()
						.removeOnGlobalLayoutListener(this.layoutListener);
			}
		}
	}

	private void loadUserInfo() throws YYServiceUnboundException {
		this.nameText.setText(ConfigOutlets.getNickName());
		this.avatarView
				.setAvatar(ConfigOutlets.getHeadIconUrl(), ConfigOutlets.getGender(), 2);
	}

	private void doLogin() throws YYServiceUnboundException {
		String pass = this.passwordInput.getText().toString();
		// An empty password only shows a toast and sends nothing.
		if (TextUtils.isEmpty(pass)) {
			Toast.makeText(this,
					getString(R.string.setting_pw_hint_pw), 1)
					.show();
		} else {
			showProgressDialog(R.string.logining);
			String phoneno = ConfigOutlets.getFormattedPhone();
			// The formatted phone is committed synchronously to "app_status" under "phoneno"
			// before the request goes out.
			SharedPreferences sp = getSharedPreferences("app_status", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("phoneno", phoneno);
			editor.commit();
			// Only the MD5 digest is sent; the same digest is also handed to the callback.
			String md5Pass = NetworkUtil.md5(pass);
			ServiceProxy.loginWithPassword(
					ConfigOutlets.getUserName(), md5Pass,
					new ReloginLoginCallback(this,
							md5Pass));
		}
	}

	/**
	 * Opens the keypad tab with the number and a from_login flag; this screen stays open.
	 */
	final void openKeypad(String phoneNumber) {
		Intent intent = new Intent(this, FragmentTabs.class);
		intent.putExtra("phone_number", phoneNumber);
		intent.putExtra("tab", "keypad");
		intent.putExtra("from_login", true);
		startActivity(intent);
	}

	/**
	 * The number is normalized first. Returns false without opening anything when no contact holds
	 * it.
	 */
	final boolean tryOpenContact(String phoneNumber) {
		phoneNumber = PhoneNumUtil.normalizePhone(this, phoneNumber);

		if (ContactManager.getInstance().containsPhone(phoneNumber))
			return openContactForPhone(phoneNumber);
		return false;
	}

	/**
	 * Tries an app uid first: the cached lookup, then a query, with 0 meaning none, which opens
	 * the contact by uid. If none is found, it tries a contact id the same way, where both -1 and
	 * 0 mean none. A missing entry gives an empty lookup key. Returns true only when an activity
	 * was started.
	 */
	private boolean openContactForPhone(String phone) {
		boolean isContact = false;
		if (!TextUtils.isEmpty(phone)) {
			int id = ContactManager.getInstance().getUidByPhone(
					phone);
			if (id == 0) {
				id = ContactManager.getInstance().queryUidByPhone(phone);
			}
			if (id != 0) {
				Intent intent = new Intent(this,
						PhoneBookContactInfoActivity.class);

				intent.putExtra("extra_uid", id);
				startActivity(intent);
				isContact = true;
			} else {
				long contactId = ContactManager.getInstance()
						.getContactIdByPhone(phone);
				if ((contactId == -1L) || (contactId == 0L)) {
					contactId = ContactManager.getInstance()
							.queryContactIdByPhone(phone);
				}
				if ((contactId != -1L) && (contactId != 0L)) {
					ContactEntry phoneUser = ContactManager.getInstance()
							.getContact(contactId);

					String lookupKey = phoneUser != null ? phoneUser.getLookupKey()
							: "";

					Intent intent = new Intent(this,
							PhoneBookContactInfoActivity.class);

					intent.putExtra("contact_id", contactId);
					intent.putExtra("lookup_key", lookupKey);
					startActivity(intent);
					isContact = true;
				}
			}
		}
		return isContact;
	}

	private void showResetOptionsDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();

		// The window content is set after show() because AlertDialog builds its own content when
		// first shown. The photo-source layout is reused with its two items relabelled as email
		// and SMS reset.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.layout_select_photo_source);
		TextView resetByEmailButton = (TextView) window
				.findViewById(R.id.tv_take_photo);
		resetByEmailButton
				.setText(getResources().getString(R.string.found_by_email));

		TextView resetBySmsButton = (TextView) window
				.findViewById(R.id.tv_select_from_album);
		resetBySmsButton.setText(getResources()
				.getString(R.string.found_by_sms));

		dialog.setCanceledOnTouchOutside(true);

		// One listener receives both items and the dialog, so it can tell which one was tapped.
		ReloginDialogClickListener listener = new ReloginDialogClickListener(
				this, resetByEmailButton, resetBySmsButton, dialog);

		resetByEmailButton.setOnClickListener(listener);
		resetBySmsButton.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Every branch reports its stat event; login reports even when the service is unbound.
		switch (v.getId()) {
		case R.id.tv_signup:
			Intent intent = new Intent(this, FillPhoneNumberActivity.class);
			// The signup screen is opened with extra_operation 1.
			intent.putExtra("extra_operation", 1);
			startActivity(intent);

			StatReporter.reportEvent("Relogin_SignUp", null);
			break;
		case R.id.tv_forget:
			showResetOptionsDialog();

			StatReporter.reportEvent("Relogin_Forgot", null);
			break;
		case R.id.btn_login:
			try {
				doLogin();
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}

			StatReporter.reportEvent("Relogin_Login", null);
			break;
		case R.id.tv_change:
			startActivity(new Intent(this, LoginByAllActivity.class));

			StatReporter.reportEvent("Relogin_ByAll", null);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// A touch on the background moves focus to the root layout and hides the keyboard for the
		// view that now has focus. The return value is false, so the touch is not consumed.
		case R.id.background:
			this.rootLayout.setFocusable(true);
			this.rootLayout.setFocusableInTouchMode(true);
			this.rootLayout.requestFocus();

			View view = getCurrentFocus();

			hideKeyboard(view);
			break;
		}

		return false;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// An equal height adjusts nothing.
		if (h > oldh) {
			adjustScrollForKeyboard(true);
		} else if (h < oldh) {
			adjustScrollForKeyboard(false);
		}
	}
}
