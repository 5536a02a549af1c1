/*
 * Runs the screen where the user enters a phone number and picks a country, in one of four modes
 * read from the EXTRA_OPERATION extra: register, SMS login, set phone, or register again. onCreate
 * lays out the views for the mode, then prefills the number and country. It first tries the
 * intent's number and country extras (onInviteRejected); failing that, it tries the SIM numbers,
 * then the "phoneno" value saved by an earlier submit (onHandoffRequested); both paths end in
 * fillPhoneAndCountry. selectedCountry is the shared state: prefill, the country picker result in
 * onActivityResult and checkAndSubmit all read or replace it. A submit validates and normalises
 * the number, then hands it to PhoneNumUtil.checkNumber; onPhoneSubmitted saves the number and
 * country and goes on according to the mode.
 */
package com.yy.iheima.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.outlets.LbsCalls;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.LanguageUtils;
import com.yy.iheima.util.Country;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.TextLinkHelper;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.PhoneStateUtil;
import com.yy.sdk.util.TelephonyInfo;

/**
 * Handles clicks on the country row and the submit buttons, and touches on the background, for all
 * four modes.
 */
public class FillPhoneNumberActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Passed as 1 to LoginByAllActivity when the email-login link is used.
     */
    public static final String EXTRA_LOGIN_MODE_FROM_REGISTER = "login_mode_from_register";
    /**
     * Phone number and country code extras that onInviteRejected uses to prefill; the phone extra
     * is blanked once read.
     */
    public static final String EXTRA_LOGIN_MODE_PHONE_NUMBER = "login_mode_phone_number";
    public static final String EXTRA_LOGIN_MODE_COUNTRY_CODE = "login_mode_country_code";
    /**
     * Selects the mode; onCreate falls back to OPERATION_REGISTER when the extra is missing.
     */
    public static final String EXTRA_OPERATION = "extra_operation";
    public static final int OPERATION_REGISTER = 1;
    public static final int OPERATION_LOGIN_BY_SMS = 2;
    public static final int OPERATION_SET_PHONE = 3;
    public static final int OPERATION_REGISTER_AGAIN = 4;
    /**
     * Request code for CountrySelectionActivity, matched in onActivityResult.
     */
    public static final int REQUEST_SELECT_COUNTRY = 1;

    private CheckBox userAgreementCheck;
    private DefaultRightTopBar topBar;
    private EditText phoneEditText;
    Button nextButton;
    private TextView countryCodeView;
    private TextView countryNameView;
    private TextView resetByEmailView;
    private TextView loginByEmailView;
    /**
     * Shared by prefill, the country picker and submit; checkAndSubmit and onUILastDeinit
     * dereference it, so it is expected to be set before the user can act.
     */
    Country selectedCountry;
    /**
     * Holds the display form of the last submitted number; onPhoneSubmitted converts it to a long
     * for checkDetectedPhone.
     */
    private String phoneNumber;
    /**
     * Stays -1 until onCreate reads the extra, so no mode branch matches before that.
     */
    private int operation = -1;
    private InputMethodManager inputMethodManager;
    ScrollView scrollView = null;
    Handler handler = new Handler(Looper.getMainLooper());
    private RelativeLayout backgroundLayout;
    private RelativeLayout countryLayout;
    private TextView agreementView;
    int lastState = 0;

    /**
     * Colours the next button by the length of the text captured in beforeTextChanged. Five or
     * more characters gives the green drawable and fewer gives plain gray, which matches the
     * five-character minimum in checkAndSubmit.
     */
    class PhoneTextWatcher implements TextWatcher {
        private CharSequence previousText;
        private int selectionStart;
        private int selectionEnd;
        private final int maxLength = 10;

        PhoneTextWatcher() {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.previousText = s;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            this.selectionStart = FillPhoneNumberActivity.this.phoneEditText.getSelectionStart();
            this.selectionEnd = FillPhoneNumberActivity.this.phoneEditText.getSelectionEnd();
            if (this.previousText.length() >= 5) {
                FillPhoneNumberActivity.this.nextButton.setBackgroundResource(sg.bigo.R.drawable.btn_common_green);
            } else {
                FillPhoneNumberActivity.this.nextButton.setBackgroundColor(FillPhoneNumberActivity.this.getResources().getColor(sg.bigo.R.color.gray));
            }
        }
    }

    /**
     * Builds the layout, shows the parts for the current mode, prefills the number and country,
     * and only then attaches the text watcher.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActivity(this);
        setContentView(sg.bigo.R.layout.acitivity_fill_phone);
        this.topBar = (DefaultRightTopBar) findViewById(sg.bigo.R.id.tb_topbar);
        this.backgroundLayout = (RelativeLayout) findViewById(sg.bigo.R.id.background);
        this.backgroundLayout.setOnTouchListener(this);
        this.countryLayout = (RelativeLayout) findViewById(sg.bigo.R.id.rl_select_country);
        this.countryLayout.setOnClickListener(this);
        this.countryCodeView = (TextView) findViewById(sg.bigo.R.id.tv_country_code);
        this.countryNameView = (TextView) findViewById(sg.bigo.R.id.tv_country);
        this.phoneEditText = (EditText) findViewById(sg.bigo.R.id.et_num);
        // Gives the number field focus at start so typing goes straight into it.
        this.phoneEditText.requestFocus();
        this.nextButton = (Button) findViewById(sg.bigo.R.id.btn_check_and_register);
        this.nextButton.setText(getString(sg.bigo.R.string.register_get_now));
        this.nextButton.setOnClickListener(this);
        this.loginByEmailView = (TextView) findViewById(sg.bigo.R.id.btn_login_by_email);
        if (this.loginByEmailView != null) {
            this.loginByEmailView.setOnClickListener(this);
        }
        this.resetByEmailView = (TextView) findViewById(sg.bigo.R.id.tv_reset_pw_by_email);
        // For selected language index 3, the charge tip is enlarged to 22 in unit 2, which is
        // scaled pixels.
        if (LanguageUtils.getSelectedIndex(this) == 3) {
            TextView tips = (TextView) findViewById(sg.bigo.R.id.tv_gain_charge_tips);
            tips.setTextSize(2, 22.0f);
        }
        this.operation = getIntent().getIntExtra(EXTRA_OPERATION, 1);
        String found_by_email;
        // SMS-login mode shows the title bar, relabels the button for requesting a PIN and shows
        // the reset-by-email link.
        if (2 == this.operation) {
            this.topBar.setTitleRes(sg.bigo.R.string.login_by_sms_title);
            this.topBar.setVisibility(0);
            this.nextButton.setText(getString(sg.bigo.R.string.get_pincode_from_server));
            found_by_email = getString(sg.bigo.R.string.found_by_email);
            TextLinkHelper.setLinkText(this.resetByEmailView, found_by_email, new FoundByEmailClickListener(this));
            this.resetByEmailView.setVisibility(0);
        } else if (1 == this.operation) {
            findViewById(sg.bigo.R.id.layout_login_header).setVisibility(0);
            this.resetByEmailView.setVisibility(8);
            findViewById(sg.bigo.R.id.ll_user_agreement).setVisibility(0);
            this.userAgreementCheck = (CheckBox) findViewById(sg.bigo.R.id.cb_user_agreement);
            this.agreementView = (TextView) findViewById(sg.bigo.R.id.tv_user_agreement);
            String prefix = getString(sg.bigo.R.string.agreement_prefix);
            found_by_email = getString(sg.bigo.R.string.user_agreement);
            this.agreementView.setText(prefix + " " + found_by_email);
            TextLinkHelper.setLinkText(this.agreementView, found_by_email, new UserAgreementClickListener(this));
            this.phoneEditText.setOnClickListener(this);
            this.scrollView = (ScrollView) findViewById(sg.bigo.R.id.sv_register_info);
            // 18 is adjustResize (16) plus stateHidden (2), so the window shrinks for the keyboard
            // and the keyboard is not opened on entry.
            getWindow().setSoftInputMode(18);
            this.phoneEditText.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
            this.phoneEditText.setOnTouchListener(new PhoneTouchListener(this));
        } else if (3 == this.operation) {
            Button button = (Button) findViewById(sg.bigo.R.id.btn_next);
            button.setVisibility(0);
            button.setOnClickListener(this);
            ImageView arrowView = (ImageView) this.topBar.findViewById(sg.bigo.R.id.img_next_arrow);
            if (arrowView != null) {
                arrowView.setVisibility(0);
            }
            this.nextButton.setVisibility(8);
            this.topBar.setVisibility(0);
            this.topBar.setTitleRes(sg.bigo.R.string.setting_phone_title);
            this.resetByEmailView.setVisibility(8);
        } else if (4 == this.operation) {
            this.topBar.setVisibility(0);
            this.topBar.setTitleText(getString(sg.bigo.R.string.register_again_title));
            this.nextButton.setText(getString(sg.bigo.R.string.register_check_phone));
            this.resetByEmailView.setVisibility(8);
            findViewById(sg.bigo.R.id.tv_register_again).setVisibility(0);
            findViewById(sg.bigo.R.id.divider_3).setVisibility(0);
        }
        // Intent extras take priority; the device and saved-number lookup runs only when
        // onInviteRejected returns false.
        if (!onInviteRejected()) {
            onHandoffRequested();
        }
        // Attached after prefill, so text set during prefill does not reach the watcher;
        // fillPhoneAndCountry colours the button itself for that reason.
        this.phoneEditText.addTextChangedListener(new PhoneTextWatcher());
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    protected void onDestroy() {
        unregisterActivity(this);
        super.onDestroy();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finishIfSessionInvalid();
    }

    /**
     * Returns true only when the mode is 1, 2 or 4, both extras are non-empty, the number splits
     * and the country code is known. Here a missing mode extra reads as 0 and so gives false,
     * unlike onCreate's default of 1.
     */
    private boolean onInviteRejected() {
        boolean ret = true;
        Intent intent = getIntent();
        if (intent != null) {
            int op = intent.getIntExtra("extra_operation", 0);
            String phoneString = intent.getStringExtra(EXTRA_LOGIN_MODE_PHONE_NUMBER);
            String countryCode = intent.getStringExtra(EXTRA_LOGIN_MODE_COUNTRY_CODE);
            boolean enabled = op == 4 || op == 1 || op == 2;
            if (enabled && !TextUtils.isEmpty(phoneString) && !TextUtils.isEmpty(countryCode)) {
                // The phone extra is blanked before the split is tried, so a later call with the
                // same intent object returns false even if this one fails.
                intent.putExtra(EXTRA_LOGIN_MODE_PHONE_NUMBER, "");
                Pair<String, String> data = PhoneNumUtil.splitPhone(this, phoneString);
                Country country = CountryManager.findCountryByCode(this, countryCode);
                if (data != null && country != null) {
                    this.selectedCountry = country;
                    fillPhoneAndCountry(data, country);
                    return ret;
                }
            }
        }
        return false;
    }

    /**
     * Posts ScrollDownTask 300 ms later on a Handler bound to the calling thread's looper.
     */
    final void openRadar() {
        new Handler().postDelayed(new ScrollDownTask(this), 300);
    }

    /**
     * A touch on the background makes the background layout focusable and moves focus to it, so
     * getCurrentFocus then returns that layout when the keyboard is hidden. The method returns
     * false, so the touch is not consumed.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case sg.bigo.R.id.background :
                this.backgroundLayout.setFocusable(true);
                this.backgroundLayout.setFocusableInTouchMode(true);
                this.backgroundLayout.requestFocus();
                hideKeyboard(getCurrentFocus());
                break;
        }
        return false;
    }

    /**
     * Overridden with an empty body, so this screen does nothing on a kick-off.
     */
    @Override
    protected void handleKickOff() {
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        this.topBar.refresh();
    }

    /**
     * Restores the button label for the mode, since onPhoneSubmitted switches it to an in-progress
     * label in modes 1 and 4. Mode 1 also rebuilds the agreement text and link; mode 3 changes
     * nothing.
     */
    protected void onResume() {
        super.onResume();
        String str;
        if (2 == this.operation) {
            this.nextButton.setText(getString(sg.bigo.R.string.get_pincode_from_server));
        } else if (1 == this.operation) {
            this.nextButton.setText(getString(sg.bigo.R.string.register_get_now));
            this.agreementView = (TextView) findViewById(sg.bigo.R.id.tv_user_agreement);
            String prefix = getString(sg.bigo.R.string.agreement_prefix);
            str = getString(sg.bigo.R.string.user_agreement);
            this.agreementView.setText(prefix + " " + str);
            TextLinkHelper.setLinkText(this.agreementView, str, new UserAgreementClickListener(this));
        } else if (4 == this.operation) {
            this.nextButton.setText(getString(sg.bigo.R.string.register_check_phone));
        } else if (3 == this.operation) {
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case sg.bigo.R.id.sv_register_info :
                openRadar();
                break;
            case sg.bigo.R.id.rl_select_country :
                // Opens the country picker; the choice comes back through onActivityResult.
                onUILastDeinit();
                StatReporter.reportEvent("FillNum_SelCountry", null);
                break;
            case sg.bigo.R.id.btn_check_and_register :
            case sg.bigo.R.id.btn_next :
                // Both submit ids read the same trimmed field. The confirm event is reported with
                // the number whether or not validation passes.
                checkAndSubmit(this.phoneEditText.getText().toString().trim());
                StatReporter.reportEvent("FillNum_Confirm", this.phoneEditText.getText().toString().trim());
                break;
            case sg.bigo.R.id.btn_login_by_email :
                // Opens email login, marking it as coming from this screen.
                Intent intent = new Intent(this, LoginByAllActivity.class);
                intent.putExtra(EXTRA_LOGIN_MODE_FROM_REGISTER, 1);
                startActivity(intent);
                StatReporter.reportEvent("FillNum_LoginByEmail", null);
                break;
        }
    }

    /**
     * Tries SIM slot 1, then slot 2 if slot 1 parses to 0, which means no number. A SIM number is
     * skipped when shouldSkipNumber is true or in SMS-login mode. With no usable SIM number, it
     * falls back to the saved "phoneno" and saved country code, and with neither of those it uses
     * the current country and no number.
     */
    private void onHandoffRequested() {
        Pair<String, String> data = null;
        TelephonyInfo info = TelephonyInfo.getInstance(getApplicationContext());
        long telNum = PhoneNumUtil.parsePhone(getApplicationContext(), info.getPhoneNumber1(), info.getCountryIso1());
        if (telNum == 0) {
            telNum = PhoneNumUtil.parsePhone(getApplicationContext(), info.getPhoneNumber2(), info.getCountryIso2());
        }
        if (!(telNum == 0 || info.shouldSkipNumber() || this.operation == 2)) {
            data = PhoneNumUtil.splitPhone(this, telNum);
            if (data != null) {
                // The two parts are joined and split again; the second split replaces the first
                // only when it is non-null.
                Pair<String, String> fixedData = PhoneNumUtil.splitPhone(this, (String) data.first + ((String) data.second));
                if (fixedData != null) {
                    data = fixedData;
                }
            }
            // The country comes from the phone's country ISO, or from the fallback ISO when that
            // is empty.
            String code = PhoneStateUtil.getCountryIso(this);
            if (TextUtils.isEmpty(code)) {
                code = PhoneStateUtil.getFallbackCountryIso(this);
            }
            this.selectedCountry = CountryManager.findCountryByCode(this, code);
        }
        // This also runs when a SIM number was found but splitPhone returned null; the prefs
        // branch may then replace the country chosen above.
        if (data == null) {
            SharedPreferences prefs = getSharedPreferences("app_status", 0);
            String tel = prefs.getString("phoneno", null);
            String code = CountryManager.getSavedCountryCode(this);
            if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code)) {
                this.selectedCountry = CountryManager.getCurrentCountry(this);
            } else {
                data = PhoneNumUtil.splitPhoneWithIso(tel, code);
                this.selectedCountry = CountryManager.findCountryByCode(this, code);
            }
        }
        fillPhoneAndCountry(data, this.selectedCountry);
    }

    /**
     * Set-phone mode never changes the number field. Otherwise the field is filled only when both
     * parts are non-empty, and it gets just the second (national) part, since the dial code is
     * shown separately.
     */
    private void fillPhoneAndCountry(Pair<String, String> data, Country country) {
        if (OPERATION_SET_PHONE != this.operation) {
            if (data == null || TextUtils.isEmpty((CharSequence) data.first) || TextUtils.isEmpty((CharSequence) data.second)) {
                this.phoneEditText.setText("");
            } else {
                this.phoneEditText.setText((CharSequence) data.second);
                // Sets green directly because the text watcher is not attached yet on the onCreate
                // path.
                this.nextButton.setBackgroundResource(sg.bigo.R.drawable.btn_common_green);
            }
        }
        if (country != null) {
            // A country with an empty code shows the choose-country prompt instead of a name and
            // dial code.
            if (TextUtils.isEmpty(country.code)) {
                this.countryNameView.setVisibility(8);
                this.countryCodeView.setText(sg.bigo.R.string.choose_country);
                return;
            }
            // Looked up again by code so the name and dial code shown come from CountryManager's
            // record.
            country = CountryManager.findCountryByCode(this, country.code);
            this.countryNameView.setText(country.name);
            this.countryNameView.setVisibility(0);
            this.countryCodeView.setText("+" + country.dialCode);
        }
    }

    /**
     * Checks run in order: an empty country code gives an alert, fewer than 5 characters gives a
     * long toast, and a number that fails isValidPhone gives an alert. For example, dial code 1
     * and "5551234" are checked as "+15551234".
     */
    private void checkAndSubmit(String phoneStr) {
        if (this.selectedCountry.code.length() <= 0) {
            showAlert(sg.bigo.R.string.info, sg.bigo.R.string.please_choose_country, sg.bigo.R.string.ok, false, new NoCountryCallback(this));
        } else if (phoneStr.length() < 5) {
            Toast.makeText(this, sg.bigo.R.string.input_correct_phone_no, 1).show();
        } else {
            String verifyPhoneStr = "+" + this.selectedCountry.dialCode + phoneStr;
            if (PhoneNumUtil.isValidPhone(verifyPhoneStr)) {
                // Normalised by splitting and rejoining; if the split fails, the unsplit string is
                // used.
                Pair<String, String> fixedPhone = PhoneNumUtil.splitPhone(this, verifyPhoneStr);
                if (fixedPhone != null) {
                    verifyPhoneStr = ((String) fixedPhone.first) + ((String) fixedPhone.second);
                }
                String phoneDisplay = PhoneNumUtil.formatPhone(getApplicationContext(), verifyPhoneStr);
                // The progress dialog stays up until SendCodeCallback handles the result of
                // checkNumber.
                showProgressDialog(sg.bigo.R.string.please_wait);
                PhoneNumUtil.checkNumber(this, verifyPhoneStr, new SendCodeCallback(this, phoneStr, phoneDisplay));
                return;
            }
            // The invalid-number alert shows the dial code and the typed number separated by a
            // space.
            showTextAlert(sg.bigo.R.string.info, getString(sg.bigo.R.string.invalid_phone_no, new Object[]{"+" + this.selectedCountry.dialCode + " " + phoneStr}), null);
        }
    }

    /**
     * Saves the country as both the saved code and the current country, and writes the display
     * number under "phoneno" in "app_status", the key onHandoffRequested reads back. commit writes
     * synchronously. The mode-specific step runs only while the activity is running.
     */
    final void onPhoneSubmitted(String phoneStr, String phoneDisplay) {
        this.phoneNumber = phoneDisplay;
        CountryManager.saveCountryCode(this, this.selectedCountry.code);
        CountryManager.setCurrentCountry(this.selectedCountry);
        SharedPreferences.Editor ed = getSharedPreferences("app_status", 0).edit();
        ed.putString("phoneno", phoneDisplay);
        ed.commit();
        if (isRunning()) {
            if (2 == this.operation) {
                // SMS-login mode asks the user to confirm sending a PIN to the number, shown as
                // "+dialCode number".
                showConfirmDialog(0, getString(sg.bigo.R.string.pin_code_info, new Object[]{"+" + this.selectedCountry.dialCode + " " + phoneStr}), sg.bigo.R.string.ok, sg.bigo.R.string.cancel, new PinConfirmDialogListener(this, phoneDisplay));
            } else if (1 == this.operation) {
                // The agreement check comes after the number and country are already saved, so an
                // unchecked box still updates the stored values.
                if (!this.userAgreementCheck.isChecked()) {
                    showResAlert(sg.bigo.R.string.info, sg.bigo.R.string.tip_user_agreement_unread, (View.OnClickListener) null);
                    return;
                }
                this.nextButton.setText(getString(sg.bigo.R.string.register_getting_now));
                try {
                    // If the service is unbound, the exception is only printed and the button
                    // keeps the in-progress label.
                    LbsCalls.checkDetectedPhone(PhoneNumUtil.phoneToLong(this.phoneNumber), new RegisterResultCallback(this, phoneDisplay));
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                }
            } else if (3 == this.operation) {
                navigateNext(this.selectedCountry, phoneDisplay);
            } else if (4 == this.operation) {
                this.nextButton.setText(getString(sg.bigo.R.string.register_check_phone_now));
                navigateNext(this.selectedCountry, phoneDisplay);
            }
        }
    }

    /**
     * Acts only on resultCode -1 (RESULT_OK); the base class call is inside that branch. The
     * picked country's ISO comes back in "extra_country_iso".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_SELECT_COUNTRY :
                    this.selectedCountry = CountryManager.findCountryByCode(this, data.getStringExtra("extra_country_iso"));
                    if (this.selectedCountry != null) {
                        // An empty name shows the choose-country prompt instead of a name and dial
                        // code.
                        if (TextUtils.isEmpty(this.selectedCountry.name)) {
                            this.countryNameView.setVisibility(8);
                            this.countryCodeView.setText(sg.bigo.R.string.choose_country);
                            break;
                        }
                        this.countryNameView.setText(this.selectedCountry.name);
                        this.countryNameView.setVisibility(0);
                        this.countryCodeView.setText("+" + this.selectedCountry.dialCode);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the country picker with the current code preselected and extra_from 1.
     */
    final void onUILastDeinit() {
        Intent intent = new Intent(this, CountrySelectionActivity.class);
        intent.putExtra("extra_country_iso", this.selectedCountry.code);
        intent.putExtra("extra_from", 1);
        startActivityForResult(intent, REQUEST_SELECT_COUNTRY);
    }

    /**
     * Modes 1 and 3 open LoginBySmsActivity, passing the mode as extra_from; mode 4 shows the
     * already-registered dialog. Only mode 3 finishes this screen afterwards.
     */
    private void navigateNext(Country country, String phoneNum) {
        Intent intent;
        if (this.operation == 1) {
            intent = new Intent(this, LoginBySmsActivity.class);
            intent.putExtra("extra_country_code", country.code);
            intent.putExtra("extra_phone", phoneNum);
            intent.putExtra("extra_from", 1);
            startActivity(intent);
        } else if (this.operation == 3) {
            intent = new Intent(this, LoginBySmsActivity.class);
            intent.putExtra("extra_country_code", country.code);
            intent.putExtra("extra_phone", phoneNum);
            intent.putExtra("extra_from", 3);
            startActivity(intent);
        } else if (this.operation == 4) {
            showAlreadyRegisteredDialog(phoneNum);
        }
        if (this.operation == 3) {
            finish();
        }
    }

    /**
     * The dialog can be dismissed with back. Its text is info_1 followed by info_2, with info_2 in
     * red. Both buttons get the dialog and number so their listeners can close it and carry the
     * number on.
     */
    private void showAlreadyRegisteredDialog(String phone) {
        View dialogView = View.inflate(this, sg.bigo.R.layout.layout_already_register_tip, null);
        Dialog dialog = new Dialog(this, sg.bigo.R.style.AlertDialog);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        TextView infoView = (TextView) dialogView.findViewById(sg.bigo.R.id.tv_register_tip);
        String tip = getString(sg.bigo.R.string.tip_register_again_step_2_info_1) + getString(sg.bigo.R.string.tip_register_again_step_2_info_2);
        ((TextView) dialogView.findViewById(sg.bigo.R.id.tv_title)).setText(sg.bigo.R.string.tip_register_again_step_2_title);
        infoView.setText(highlightText(tip, getString(sg.bigo.R.string.tip_register_again_step_2_info_2)));
        ((Button) dialogView.findViewById(sg.bigo.R.id.btn_back)).setText(sg.bigo.R.string.tip_register_again_btn_back_login);
        dialogView.findViewById(sg.bigo.R.id.btn_back).setOnClickListener(new BackToLoginClickListener(this, dialog, phone));
        ((Button) dialogView.findViewById(sg.bigo.R.id.btn_register)).setText(sg.bigo.R.string.tip_register_again_btn_continue_reg);
        dialogView.findViewById(sg.bigo.R.id.btn_register).setOnClickListener(new ContinueRegisterClickListener(this, dialogView, dialog, phone));
        dialog.show();
    }

    /**
     * Every occurrence of highlight in text is wrapped in a red font tag, and the whole string is
     * parsed as HTML, so any markup in text is also interpreted. A null text yields only the
     * highlighted piece.
     */
    final Spanned highlightText(String text, String highlight) {
        return text != null ? Html.fromHtml(text.replace(highlight, wrapWithColor(highlight, "#ff0000"))) : Html.fromHtml(wrapWithColor(highlight, "#ff0000"));
    }

    /**
     * Fills a font-tag template. The colour is replaced first, then the "XX" placeholder; for
     * example, ("abc", "#ff0000") gives <font color="#ff0000">abc</font>. A null content leaves
     * "XX" in place.
     */
    private String wrapWithColor(String content, String color) {
        String chip = "<font color=\"#000000\">XX</font>";
        if (color != null) {
            chip = chip.replace("#000000", color);
        }
        if (content != null) {
            return chip.replace("XX", content);
        }
        return chip;
    }
}
