/*
 * Login screen that signs a user in with a password plus either a country-prefixed phone number or
 * the text typed into the ID field. onCreate reads the mode from the intent, wires the views to
 * listener objects that are handed this activity, and calls openRadar to show the fields for that
 * mode. It then prefills the phone field from intent extras, a SIM number, saved preferences or
 * the current country, in that order. doLogin validates input for the active mode, writes the
 * phone under "app_status" preferences, hashes the password with MD5 and passes it to
 * ServiceProxy.loginWithPassword with a LoginResultCallback. mSLocale is shared state: prefill and
 * the country picker set it, and doLogin and openCountrySelection read its code and dial code.
 */
package com.yy.iheima.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.Country;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.ResizeNotifyScrollView;
import com.yy.iheima.widget.TextLinkHelper;
import com.yy.iheima.widget.dialog.CommonDialog;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.NetworkUtil;
import com.yy.sdk.util.TelephonyInfo;

import sg.bigo.R;

public class LoginByAllActivity extends BaseActivity implements View.OnClickListener, ResizeNotifyScrollView.ScrollListener {
    static final String TAG = LoginByAllActivity.class.getSimpleName();
    /**
     * Values of the "login_mode_from_register" extra; isPhoneLoginMode treats MODE_PHONE and
     * MODE_PHONE_LOGIN as phone logins, and the other two log in with the ID field text.
     */
    public static final int MODE_ACCOUNT = 1;
    public static final int MODE_PHONE_LOGIN = 2;
    public static final int MODE_ID_LOGIN = 3;
    public static final int MODE_PHONE = 4;

    private DefaultRightTopBar mTopBar;

    private RelativeLayout mSelectCountry;
    private LinearLayout mPhoneNumberLayout;
    private TextView mInputAreaCode;
    private TextView mInputCountry;
    EditText mInputTelephone;
    EditText mInputId;
    EditText mInputPassword;
    private Button mPhoneBtnOk;
    private TextView mForgetPassword;
    private TextView mLoginByPhone;
    private TextView mLoginByEmail;
    private TextView mSignUp;
    ResizeNotifyScrollView scrollView;
    /**
     * Also the fallback when the intent carries no mode extra, so a plain launch opens in phone
     * mode.
     */
    int loginMode = MODE_PHONE;
    /**
     * 滚动时间
     */
    private static final int SCROLL_TIME = 300;
    /**
     * 是否显示明文密码
     */
    private boolean mPasswordVisibleSign = true;

    /**
     * One focus listener and one touch listener are shared by the phone, ID and password fields.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new LoginFocusChangeListener(this);
    private View.OnTouchListener mTouchListener = new LoginTouchListener(this);
    /**
     * Number received through the intent extras; doLogin compares the phone field with it to
     * decide whether the country dial code must be prefixed.
     */
    String mSavedPhoneNo;
    /**
     * Country in use; set by onCreate, loadLocalPhoneNumber and onActivityResult, and dereferenced
     * without a null check by openCountrySelection and doLogin.
     */
    Country mSLocale;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterActivity in onDestroy.
        registerActivity(this);
        setContentView(R.layout.activity_login_by_huanjuid);
        findViewById(R.id.background).setOnTouchListener(new BackgroundTouchListener(this));

        Intent intent = getIntent();
        loginMode = intent.getIntExtra("login_mode_from_register", MODE_PHONE);

        scrollView = (ResizeNotifyScrollView) findViewById(R.id.sv_loginmain);
        scrollView.setScrollListener(this);

        mTopBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        mTopBar.setTitle(R.string.login);

        mSelectCountry = (RelativeLayout) findViewById(R.id.rl_select_country);
        mSelectCountry.setOnClickListener(this);
        mPhoneNumberLayout = (LinearLayout) findViewById(R.id.ll_phone_number);
        mInputAreaCode = (TextView) findViewById(R.id.tv_country_code);
        mInputCountry = (TextView) findViewById(R.id.tv_country_name);
        mInputTelephone = (EditText) findViewById(R.id.et_phone);
        mInputTelephone.setOnFocusChangeListener(mFocusChangeListener);
        mInputTelephone.setOnTouchListener(mTouchListener);
        mInputId = (EditText) findViewById(R.id.et_id);
        mInputId.setOnFocusChangeListener(mFocusChangeListener);
        mInputId.setOnTouchListener(mTouchListener);
        mInputPassword = (EditText) findViewById(R.id.et_passwd);
        mInputPassword.setOnFocusChangeListener(mFocusChangeListener);
        mInputPassword.setOnTouchListener(mTouchListener);

        mPhoneBtnOk = (Button) findViewById(R.id.btn_login);
        mPhoneBtnOk.setOnClickListener(this);
        mPhoneBtnOk.setOnLongClickListener(new LoginLongClickListener(this));

        mLoginByPhone = (TextView) findViewById(R.id.tv_login_by_phone);

        String txt_login_by_phone = getString(R.string.login_by_telephone);
        TextLinkHelper.setLinkText(mLoginByPhone, txt_login_by_phone, new LoginByPhoneClickListener(this));

        mLoginByEmail = (TextView) findViewById(R.id.tv_login_by_huanjuid_email);
        String txt_login_by_nicemeet_id_email = getString(R.string.login_by_nicemeet_id_email);
        TextLinkHelper.setLinkText(mLoginByEmail, txt_login_by_nicemeet_id_email, new LoginByEmailClickListener(this));

        String txt_forget_password = getString(R.string.forget_password);
        mForgetPassword = (TextView) findViewById(R.id.tv_forget);
        TextLinkHelper.setLinkText(mForgetPassword, txt_forget_password, new ForgotPasswordClickListener(this));

        String txt_signup = getString(R.string.sign_up);
        mSignUp = (TextView) findViewById(R.id.tv_signup);
        TextLinkHelper.setLinkText(mSignUp, txt_signup, new SignupClickListener(this));
        // Runs only after every view field above is assigned, because the mode switch changes the
        // visibility of most of them.
        openRadar();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String mPhoneNumber = bundle.getString("login_mode_phone_number");
            String mCountryCode = bundle.getString("login_mode_country_code");
            // Both extras must be non-empty; with either one missing the number comes from
            // loadLocalPhoneNumber instead.
            if (!TextUtils.isEmpty(mPhoneNumber) && !TextUtils.isEmpty(mCountryCode)) {
                mSavedPhoneNo = mPhoneNumber;
                mInputTelephone.setText(mPhoneNumber);
                mSLocale = CountryManager.findCountryByCode(this, mCountryCode);
                // updateCountryView leaves the country views unchanged when the lookup yields
                // null.
                updateCountryView(mSLocale);
            } else {
                loadLocalPhoneNumber();
            }
        } else {
            loadLocalPhoneNumber();
        }

        ((ImageButton) findViewById(R.id.btn_show_password)).setOnClickListener(this);
        // Forcing true before the toggle makes the first call take the masking branch whatever the
        // field held before.
        mPasswordVisibleSign = true;
        togglePasswordVisibility();
    }

    @Override
    protected void onDestroy() {
        unregisterActivity(this);
        super.onDestroy();
    }

    /**
     * 清空密码并按登录模式切换界面
     */
    final void openRadar() {
        mInputPassword.setText("");
        // Both account-style modes share onStatusCode with a type argument; any other value leaves
        // the layout as inflated.
        switch (loginMode) {
        case MODE_ACCOUNT:
            onStatusCode(MODE_ACCOUNT);
            break;
        case MODE_PHONE_LOGIN:
            onStatusCode(MODE_PHONE_LOGIN);
            break;
        case MODE_ID_LOGIN:
            onHandoffRequested();
            break;
        case MODE_PHONE:
            onUILastDeinit();
            break;
        default:
            break;
        }
    }

    /**
     * Hides the country, phone row, divider and link texts, shows the action layout and routes
     * tv_forget_password clicks to onClick; the type then picks which input fields stay.
     */
    private void onStatusCode(int type) {
        mSignUp.setVisibility(View.GONE);
        mForgetPassword.setVisibility(View.GONE);
        mSelectCountry.setVisibility(View.GONE);
        mPhoneNumberLayout.setVisibility(View.GONE);
        findViewById(R.id.divider_1).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layout_action_sel)).setVisibility(View.VISIBLE);
        mLoginByEmail.setVisibility(View.GONE);
        mLoginByPhone.setVisibility(View.GONE);
        TextView timer = (TextView) findViewById(R.id.tv_forget_password);
        timer.setVisibility(View.VISIBLE);
        timer.setText(getText(R.string.forget_password));
        timer.setOnClickListener(this);
        if (type == MODE_ACCOUNT) {
            mInputTelephone.setVisibility(View.VISIBLE);
            mInputId.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_none_register)).setVisibility(View.GONE);
        } else if (type == MODE_PHONE_LOGIN) {
            // INVISIBLE keeps the phone field's space in the layout while hiding it, unlike GONE
            // on the ID field.
            mInputTelephone.setVisibility(View.INVISIBLE);
            mInputId.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_none_register)).setOnClickListener(this);
        }
    }

    /**
     * Shows the ID field with a link to phone login and hides the country and phone rows.
     */
    private void onHandoffRequested() {
        mInputId.setVisibility(View.VISIBLE);
        mSelectCountry.setVisibility(View.GONE);
        mPhoneNumberLayout.setVisibility(View.GONE);
        findViewById(R.id.divider_1).setVisibility(View.GONE);
        mLoginByPhone.setVisibility(View.VISIBLE);
        mLoginByEmail.setVisibility(View.GONE);
    }

    /**
     * Inverse of onHandoffRequested: country and phone rows shown, ID field hidden, link to ID or
     * email login shown.
     */
    private void onUILastDeinit() {
        mInputId.setVisibility(View.GONE);
        mSelectCountry.setVisibility(View.VISIBLE);
        mPhoneNumberLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_1).setVisibility(View.VISIBLE);
        mLoginByPhone.setVisibility(View.GONE);
        mLoginByEmail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // Top bar is refreshed once the base class reports the login as ready.
        mTopBar.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_select_country:
            openCountrySelection();
            StatReporter.reportEvent("LoginByAll_SelCountry", null);
            break;
        case R.id.btn_show_password:
            togglePasswordVisibility();
            break;
        case R.id.btn_login:
            // An unbound service only prints the stack trace, and the stat event below is still
            // reported whether doLogin logged in, returned early or threw.
            try {
                doLogin();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            // The mode is sent as its decimal text, e.g. "4" for MODE_PHONE.
            StatReporter.reportEvent("LoginByAll_Confirm", "" + loginMode);
            break;
        case R.id.tv_forget_password:
            showForgetPasswordDialog();
            break;
        case R.id.tv_none_register:
            // Opens the already-registered tip dialog built in getProgressDialog.
            getProgressDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a cancelable dialog from layout_already_register_tip; both buttons get listeners
     * holding the dialog so each can dismiss it before acting.
     */
    private void getProgressDialog() {
        View alreadyRegisterTip = View.inflate(this, R.layout.layout_already_register_tip, null);
        final Dialog dialog = new Dialog(this, R.style.AlertDialog);
        dialog.setContentView(alreadyRegisterTip);
        dialog.setCancelable(true);

        View btnYes = alreadyRegisterTip.findViewById(R.id.btn_back);
        btnYes.setOnClickListener(new DismissAndForgotClickListener(this, dialog));

        View btnNo = alreadyRegisterTip.findViewById(R.id.btn_register);
        btnNo.setOnClickListener(new RegisterClickListener(this, dialog));

        dialog.show();
    }

    /**
     * 切换密码是否可见
     */
    private void togglePasswordVisibility() {
        int cposition = 0;
        ImageButton ib = (ImageButton) findViewById(R.id.btn_show_password);
        // Visible to masked: class TEXT with PASSWORD variation and the normal icon; masked to
        // visible: VISIBLE_PASSWORD variation and the pressed icon.
        if (mPasswordVisibleSign) {
            ib.setImageDrawable(getResources().getDrawable(R.drawable.img_show_password_normal));
            mPasswordVisibleSign = false;
            mInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            ib.setImageDrawable(getResources().getDrawable(R.drawable.img_show_password_press));

            mPasswordVisibleSign = true;
            mInputPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back after the last character;
        // an empty field needs no selection.
        if (mInputPassword.getText().length() > 0) {
            cposition = mInputPassword.getText().length();
            mInputPassword.setSelection(cposition);
        }
    }

    /**
     * Prefill order: first SIM, then second SIM, then the number and ISO code saved in
     * preferences, else only the current country with an empty phone field.
     */
    private void loadLocalPhoneNumber() {
        Pair<String, String> num = null;

        // 1. sim device
        TelephonyInfo info = TelephonyInfo.getInstance(getApplicationContext());
        // A result of 0 means no number was parsed; the second SIM is tried only in that case.
        long phone = PhoneNumUtil.parsePhone(getApplicationContext(), info.getFirstSimNumber(), info.getFirstSimCountryIso());

        if (phone == 0) {
            phone = PhoneNumUtil.parsePhone(getApplicationContext(), info.getSecondSimNumber(), info.getSecondSimCountryIso());
        }
        if (phone != 0) {
            // The split pair is joined and split again with the activity context; if that second
            // split returns null the first pair is kept.
            num = PhoneNumUtil.splitPhone(getApplicationContext(), phone);
            if (num != null) {
                Pair<String, String> converted = PhoneNumUtil.splitPhone(this, num.first
                        + num.second);
                if (converted != null) {
                    num = converted;
                }
            }

            // With a SIM number the country comes from CountryManager's current country, not from
            // the SIM's ISO code.
            mSLocale = CountryManager.getCurrentCountry(this);
        }

        // Reached when no SIM number parsed or its split returned null.
        if (num == null) {
            // 2. saved number and country, else the current country
            SharedPreferences pref = this.getSharedPreferences(
                    "app_status", MODE_PRIVATE);
            String number = pref.getString("phoneno", null);
            String isoCode = CountryManager.getSavedCountryCode(this);
            // Needs both the saved number and a saved country code; otherwise num stays null and
            // fillPhoneAndCountry clears the phone field.
            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(isoCode)) {
                num = PhoneNumUtil.splitPhoneWithIso(number, isoCode);
                mSLocale = CountryManager.findCountryByCode(this, isoCode);
            } else {
                mSLocale = CountryManager.getCurrentCountry(this);
            }
        }

        fillPhoneAndCountry(num, mSLocale);
    }

    /**
     * Puts the second part of the pair in the phone field only when both parts are non-empty, then
     * shows the country.
     */
    private void fillPhoneAndCountry(Pair<String, String> num, Country simCountry) {
        //fill number
        if (num != null && !TextUtils.isEmpty(num.first) && !TextUtils.isEmpty(num.second)) {
            mInputTelephone.setText(num.second);
        } else {
            mInputTelephone.setText("");
        }

        updateCountryView(simCountry);
    }

    /**
     * Null leaves the views as they are; an empty name hides the country name and shows the
     * choose-country prompt; otherwise name and dial code come from a fresh lookup by ISO code,
     * e.g. dial code 44 is shown as "+44".
     */
    private void updateCountryView(Country simCountry) {
        //fill sim country
        if (simCountry != null) {
            if (TextUtils.isEmpty(simCountry.name)) {
                mInputCountry.setVisibility(View.GONE);
                mInputAreaCode.setText(R.string.choose_country);
            } else {
                /*
                * fill the other information according to the iso code
                * from the local country table.
                */
                Country country = CountryManager.findCountryByCode(this, simCountry.code);
                mInputCountry.setText(country.name);
                mInputCountry.setVisibility(View.VISIBLE);
                mInputAreaCode.setText("+" + country.dialCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; request code 1 is the one used by
        // openCountrySelection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                mSLocale = CountryManager.findCountryByCode(this, data.getStringExtra("extra_country_iso"));
                if (mSLocale != null) {
                    // Same display rules as updateCountryView, but the picked country is shown
                    // directly without a second lookup.
                    if (TextUtils.isEmpty(mSLocale.name)) {
                        mInputCountry.setVisibility(View.GONE);
                        mInputAreaCode.setText(R.string.choose_country);
                    } else {
                        mInputCountry.setText(mSLocale.name);
                        mInputCountry.setVisibility(View.VISIBLE);
                        mInputAreaCode.setText("+" + mSLocale.dialCode);
                    }
                }
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 打开国家选择界面
     */
    final void openCountrySelection() {
        // Passes the current ISO code and a source value of 2; the chosen ISO returns in
        // "extra_country_iso" to onActivityResult.
        Intent intent = new Intent(this, CountrySelectionActivity.class);
        intent.putExtra("extra_country_iso", mSLocale.code);
        intent.putExtra("extra_from", 2);
        startActivityForResult(intent, 1);
    }

    private boolean isPhoneLoginMode(int mode) {
        return mode == LoginByAllActivity.MODE_PHONE || mode == LoginByAllActivity.MODE_PHONE_LOGIN;
    }

    private void doLogin() throws YYServiceUnboundException {
        // Both stay "" for an ID login, so the "phoneno" preference is overwritten with an empty
        // string on that path.
        String savedPhone = "";
        String loginFlag = "";
        if (isPhoneLoginMode(loginMode)) {
            String phoneNumber = mInputTelephone.getText().toString().trim();

            // The country check comes first, so an empty country code shows the dialog even for a
            // well-formed number.
            if (mSLocale.code.length() <= 0) {
                showDialogWithOptions(R.string.info, R.string.please_choose_country, R.string.ok, false, new ChooseCountryClickListener(this));
                return;
            } else if (phoneNumber.length() < 5) {
                Toast.makeText(this, R.string.input_correct_phone_no, Toast.LENGTH_LONG).show();
                return;
            } else {

                String phoneno = null;
                // A number passed in through the intent is used while the phone field still shows
                // it. Once the field is edited, the typed number is used.
                if (!phoneNumber.equals(mSavedPhoneNo)) {
                    phoneno = "+" + mSLocale.dialCode + phoneNumber;
                } else {
                    phoneno = mSavedPhoneNo;
                }

                // Split and rejoined so both sources take one form; a failed split leaves phoneno
                // unchanged.
                Pair<String, String> num = PhoneNumUtil.splitPhone(this,  phoneno);
                if (num != null) {

                    phoneno = num.first + num.second;
                }

                String normalizedPhone = PhoneNumUtil.normalizePhone(
                        getApplicationContext(), phoneno);
                // Empty or invalid normalized numbers stop the login and show the typed text in
                // the toast.
                if (TextUtils.isEmpty(normalizedPhone) || !PhoneNumUtil.isValidPhone(normalizedPhone)) {
                    Toast.makeText(this,
                            getString(R.string.invalid_phone_no, phoneNumber)
                            , Toast.LENGTH_SHORT).show();
                    return;
                }

                // Drops the first character of the normalized number; the result is both the login
                // identifier and the value saved under "phoneno".
                phoneno = normalizedPhone.substring(1);
                savedPhone = phoneno;
                // Country is persisted only after the number passed validation.
                CountryManager.saveCountryCode(this, mSLocale.code);
                CountryManager.setCurrentCountry(mSLocale);
                loginFlag = phoneno;
            }

        } else {
            // Unlike the phone number, the ID or email text is not trimmed.
            String email = mInputId.getText().toString();

            if (TextUtils.isEmpty(email)) {
                Toast.makeText(this, R.string.input_nicemeet_id_or_email, Toast.LENGTH_SHORT).show();
                return;
            }

            loginFlag = email;
        }
        // Written before the password check, so a login stopped by an empty password still updates
        // "phoneno".
        SharedPreferences preferences = getSharedPreferences("app_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phoneno", savedPhone);
        editor.commit();

        String password = mInputPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.setting_pw_hint_pw, Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog(R.string.logining);
            // Only the MD5 digest of the password leaves this method; the same digest is handed to
            // the callback.
            String md5password = (TextUtils.isEmpty(password) ? null : NetworkUtil.md5(password));

            // The uid is read at send time and passed to the callback together with the hash.
            final int lastUid = ConfigOutlets.getUid();

            // loginFlag is either the normalized phone without its first character or the raw ID
            // field text.
            ServiceProxy.loginWithPassword(loginFlag, md5password, new LoginResultCallback(this, md5password, lastUid));

        }
    }

    /**
     * 忘记密码对话框
     */
    final void showForgetPasswordDialog() {
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown; content set afterwards replaces it.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_select_photo_source);

        // Reuses the two rows of the photo-source layout, relabeled as recovery by email and by
        // SMS.
        TextView email = (TextView) window.findViewById(R.id.tv_take_photo);
        email.setText(getResources().getString(R.string.found_by_email));

        TextView phone = (TextView) window.findViewById(R.id.tv_select_from_album);
        phone.setText(getResources().getString(R.string.found_by_sms));
        dialog.setCanceledOnTouchOutside(true);
        // One listener serves both rows; it holds both views and the dialog, and the clicked view
        // is passed to it.
        IBuddyCallback mOnClickListener = new IBuddyCallback(this, email, phone, dialog);
        email.setOnClickListener(mOnClickListener);
        phone.setOnClickListener(mOnClickListener);
    }

    /**
     * Non-cancelable, so the dialog closes only through its Yes or No listener.
     */
    final void showContactSyncDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.str_dialog_title_tip);
        dialog.setMessage(R.string.str_dialog_enable_contact_sync);
        dialog.setCancelable(false);
        dialog.setNegativeButton(getString(R.string.no), new NoClickListener(this));
        dialog.setPositiveButton(getString(R.string.yes), new YesClickListener(this));
        dialog.show();
    }

    /**
     * Required by ResizeNotifyScrollView.ScrollListener; scroll changes are ignored.
     */
    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        // nothing to do here
    }

    /**
     * 延时300毫秒后执行滚动.
     */
    private void scheduleDelayedAction(final boolean isVisible) {
        // new Handler() binds to the calling thread's looper; ScrollToTopRunnable gets the flag
        // and runs SCROLL_TIME ms later.
        new Handler().postDelayed(new ScrollToTopRunnable(this, isVisible), SCROLL_TIME);
    }

    // Entry points for the listeners of this screen.

    static void scrollForInput(LoginByAllActivity activity, boolean toTop) {
        activity.scheduleDelayedAction(toTop);
    }

    static void handleLongClick(LoginByAllActivity activity, View v) {
        // showServerSelectDialog returns at once in release builds, so a long press on login does
        // nothing there.
        activity.showServerSelectDialog(v);
    }

    private void showServerSelectDialog(View v) {
        // Release builds return before building the dialog, so the server list appears only in
        // debug builds.
        if (!BuildFlags.isDebugBuild) {
            return;
        }
        // Three fixed entries in a single-choice list; their order gives the positions 0 to 2 that
        // the click listener receives.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_singlechoice);
        adapter.add("线上服务器");
        adapter.add("测试服务器 - 203.0.113.1");
        adapter.add("NORTHWIND服务器 - 203.0.113.2");

        ModeChoiceClickListener runnable = new ModeChoiceClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setAdapter makes ModeChoiceClickListener a dialog click listener, called with the index
        // of the tapped entry.
        builder.setTitle("切换服务器").setAdapter(adapter, runnable);

        builder.create().show();
    }

}
