/*
 * Edits a business card of seven text fields: name, English name, post, email, company, department
 * and location. Each field is prefilled from an EXTRA_PRESET_* extra, capped by its own length
 * resource and paired with a length indicator. The top-bar confirm button works only when the
 * network is available and LinkdFacade reports a login. It then runs onInviteRejected, which
 * requires a non-empty name and, if an email is given, a valid one, showing a toast on failure. On
 * success each trimmed field goes back to the caller in an EXTRA_RESULT_* extra with RESULT_OK,
 * and the activity finishes.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.util.EmailChecker;
import com.yy.iheima.widget.ClearableEditText;
import com.yy.iheima.widget.EditTextLengthIndicate;
import com.yy.iheima.widget.topbar.MutilWidgetRightTopbar;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

public class InputBusinessCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Initial values supplied by the caller. A missing extra yields null, which setText shows as
     * an empty field.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_PRESET_NAME = "extra_preset_name";
    public static final String EXTRA_PRESET_ENGLISH_NAME = "extra_preset_english_name";
    public static final String EXTRA_PRESET_POST = "extra_preset_post";
    public static final String EXTRA_PRESET_MAIL = "extra_preset_mail";
    public static final String EXTRA_PRESET_COMPANY = "extra_preset_company";
    public static final String EXTRA_PRESET_DEPARTMENT = "extra_preset_department";
    public static final String EXTRA_PRESET_LOCATION = "extra_preset_location";

    public static final String EXTRA_ERROR_TIP = "extra_error_tip";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_MAX_LENGTH = "extra_max_length";
    public static final String EXTRA_LINES = "extra_lines";

    /**
     * Keys the caller reads from the result intent. Every value is trimmed and is an empty string
     * when the field was left blank. Callers should use these constants rather than retyping the
     * strings, since the spellings are not uniform.
     */
    public static final String EXTRA_RESULT_NAME = "extra_result_name";
    public static final String EXTRA_RESULT_ENGLISH_NAME = "extra_result_english_name";
    public static final String EXTRA_RESULT_POST = "extra_result-post";
    public static final String EXTRA_RESULT_COMPANY = "extra_result_company";
    public static final String EXTRA_RESULT_EMAIL = "extra_result_email";
    public static final String EXTRA_RESULT_DEPARTMENT = "extra_result_department";
    public static final String EXTRA_RESULT_LOCATION = "extra_result_location";

    private static final String TAG = InputBusinessCardActivity.class.getSimpleName();

    private MutilWidgetRightTopbar topbar;
    private RelativeLayout rightLayout;

    private ClearableEditText nameInput, englishNameInput, postInput, emailInput, companyInput, departmentInput, locationInput;
    private EditTextLengthIndicate nameIndicator, englishNameIndicator, postIndicator, emailIndicator,
            companyIndicator, departmentIndicator, locationIndicator;

    private String errorTip;

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topbar.refreshConnectionState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_input_business_card);

        topbar = (MutilWidgetRightTopbar) findViewById(R.id.tb_topbar);
        // The layout is inflated with no parent and attached through addRightView. Its inner
        // right_single_layout is the confirm button that onClick handles.
        View rightView = LayoutInflater.from(this).inflate(R.layout.topbar_right_textview, null);

        rightLayout = (RelativeLayout) rightView.findViewById(R.id.right_single_layout);
        rightLayout.setOnClickListener(this);

        topbar.addRightView(rightView, true);
        // The title comes from the caller's EXTRA_TITLE extra.
        topbar.setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        nameInput = (ClearableEditText) findViewById(R.id.et_input_name);
        englishNameInput = (ClearableEditText) findViewById(R.id.et_input_english_name);
        postInput = (ClearableEditText) findViewById(R.id.et_input_post);
        companyInput = (ClearableEditText) findViewById(R.id.et_input_company);
        departmentInput = (ClearableEditText) findViewById(R.id.et_input_department);
        emailInput = (ClearableEditText) findViewById(R.id.et_input_email);
        locationInput = (ClearableEditText) findViewById(R.id.et_input_location);

        nameInput.setText(getIntent().getStringExtra(EXTRA_PRESET_NAME));
        // Puts the cursor after the preset text, so it must follow setText. For a preset of
        // "Alice" the cursor lands at 5.
        nameInput.setSelection(nameInput.getText().toString().length());
        // The length filter governs further typing. The same resource value goes to the indicator
        // below so the field and its counter agree on the limit.
        nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.length_name)) });
        nameIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_name);
        // The other six fields repeat this preset, cursor, filter and indicator sequence, each
        // with its own length resource.
        nameIndicator.attachEditText(nameInput, getResources().getInteger(R.integer.length_name));

        englishNameInput.setText(getIntent().getStringExtra(EXTRA_PRESET_ENGLISH_NAME));
        englishNameInput.setSelection(englishNameInput.getText().toString().length());
        englishNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.length_foreign_name)) });
        englishNameIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_english_name);
        englishNameIndicator.attachEditText(englishNameInput, getResources().getInteger(R.integer.length_foreign_name));
        // Index 0 is the slot the language screen gives to its English row; in that case the
        // separate English-name field and its counter are hidden. The hidden field still adds its
        // trimmed text, such as a preset value, to the result.
        if(LanguageUtils.getSelectedIndex(this) == 0){
            englishNameInput.setVisibility(View.GONE);
            englishNameIndicator.setVisibility(View.GONE);
        }

        postInput.setText(getIntent().getStringExtra(EXTRA_PRESET_POST));
        postInput.setSelection(postInput.getText().toString().length());
        postInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.length_position)) });
        postIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_post);
        postIndicator.attachEditText(postInput, getResources().getInteger(R.integer.length_position));

        emailInput.setText(getIntent().getStringExtra(EXTRA_PRESET_MAIL));
        emailInput.setSelection(emailInput.getText().toString().length());
        emailInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.length_email)) });
        // The email keyboard only helps entry; format is still checked with EmailChecker on
        // confirm.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_email);
        emailIndicator.attachEditText(emailInput, getResources().getInteger(R.integer.length_email));

        companyInput.setText(getIntent().getStringExtra(EXTRA_PRESET_COMPANY));
        companyInput.setSelection(companyInput.getText().toString().length());
        companyInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.length_company_name)) });
        companyIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_company);
        companyIndicator.attachEditText(companyInput, getResources().getInteger(R.integer.length_company_name));

        departmentInput.setText(getIntent().getStringExtra(EXTRA_PRESET_DEPARTMENT));
        departmentInput.setSelection(departmentInput.getText().toString().length());
        departmentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.length_department)) });
        departmentIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_department);
        departmentIndicator.attachEditText(departmentInput, getResources().getInteger(R.integer.length_department));

        locationInput.setText(getIntent().getStringExtra(EXTRA_PRESET_LOCATION));
        locationInput.setSelection(locationInput.getText().toString().length());
        locationInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.length_location)) });
        locationIndicator = (EditTextLengthIndicate) findViewById(R.id.tv_indicate_location);
        locationIndicator.attachEditText(locationInput, getResources().getInteger(R.integer.length_location));

        errorTip = getIntent().getStringExtra(EXTRA_ERROR_TIP);
    }

    /**
     * A null or empty message falls back to the default error tip, so a toast always shows some
     * text.
     */
    private void showError(String text) {
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.setting_input_business_card_default_error_tip);
        }
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates and returns the card. A name of only spaces trims to empty and is rejected. Email
     * is optional: an empty one passes, and a non-empty one must satisfy EmailChecker.
     */
    private void onInviteRejected() {
        String inputName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputName)) { // name is empty
            showError(getString(R.string.setting_input_business_card_name_is_empty));
        } else {
            String inputEmail = emailInput.getText().toString().trim();
            if (!TextUtils.isEmpty(inputEmail) && !EmailChecker.isValidEmail(inputEmail)) {
                showError(getString(R.string.invalid_email_address));
                // Returning here keeps the activity open with everything the user typed, so they
                // can correct the address.
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, BusinessCardActivity.class);
            // Each field is read again and trimmed at this point, so stray spaces typed around a
            // value never reach the caller.
            intent.putExtra(EXTRA_RESULT_NAME, nameInput.getText().toString().trim());
            intent.putExtra(EXTRA_RESULT_ENGLISH_NAME, englishNameInput.getText().toString().trim());
            intent.putExtra(EXTRA_RESULT_POST, postInput.getText().toString().trim());
            intent.putExtra(EXTRA_RESULT_COMPANY, companyInput.getText().toString().trim());
            intent.putExtra(EXTRA_RESULT_EMAIL, emailInput.getText().toString().trim());
            intent.putExtra(EXTRA_RESULT_DEPARTMENT, departmentInput.getText().toString().trim());
            intent.putExtra(EXTRA_RESULT_LOCATION, locationInput.getText().toString().trim());
            // The result is set before finish so the caller receives RESULT_OK together with the
            // extras.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_single_layout:
            // Both checks must pass. Otherwise only the network toast shows, even when the network
            // is up but the login is not, and no validation runs.
            if (NetworkUtil.isNetworkAvailable(this) && LinkdFacade.isLoggedIn())
                onInviteRejected();
            else
                Toast.makeText(this, com.yy.iheima.R.string.network_not_available, Toast.LENGTH_SHORT).show();
            // Recorded for every confirm tap, whether or not the card was saved.
            StatReporter.reportEvent("BusiCardInput_Confirm", null);
            break;
        }
    }
}
