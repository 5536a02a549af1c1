/*
 * Asks for the password of the phone number passed in the intent's "PHONE" extra and offers an SMS
 * login link instead. The confirm button is enabled only while the password field has text. On
 * confirm, the password is MD5-hashed and sent with the normalized phone number to
 * ServiceProxy.loginWithPassword. The callback receives the same hash.
 */
package com.yy.iheima.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.iheima.widget.TextLinkHelper;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

public class FillPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    protected static final String TAG = FillPasswordActivity.class.getSimpleName();
    private DefaultRightTopBar topBar;
    private EditText passwordEdit;
    private TextView noMatchText;
    private Button nextButton;
    private TextView smsLoginText;

    String phoneNumber;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after each edit. An empty field greys out and disables the confirm button and drops its
     * click listener. It also hides the mismatch message. Any text re-enables the button and
     * re-attaches this activity as its listener.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String password = passwordEdit.getText().toString();
        if (password == null || password.equalsIgnoreCase("")) {
            nextButton.setTextColor(getResources().getColor(R.color.register_btn));
            nextButton.setOnClickListener(null);
            nextButton.setEnabled(false);
            noMatchText.setVisibility(View.GONE);
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.register_btn_enable));
            nextButton.setOnClickListener(this);
            nextButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_passwd);

        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitleResource(R.string.login_fill_password);
        nextButton = (Button) findViewById(R.id.btn_login);
        // The listener is set here, but the button is disabled below until the first non-empty
        // edit.
        nextButton.setOnClickListener(this);
        smsLoginText = (TextView) findViewById(R.id.tv_by_sms_login);
        String strPhoneNum = getString(R.string.login_by_sms);
        smsLoginText.setVisibility(View.VISIBLE);
        smsLoginText.setText(strPhoneNum);
        phoneNumber = getIntent().getStringExtra("PHONE");
        // The whole SMS-login string is made a link whose clicks go to SmsLoginClickListener.
        TextLinkHelper.applyLink(smsLoginText, strPhoneNum, new SmsLoginClickListener(this));
        passwordEdit = (EditText) findViewById(R.id.edit_passwd);
        passwordEdit.addTextChangedListener(this);
        noMatchText = (TextView) findViewById(R.id.txt_passwd_no_match);
        nextButton.setEnabled(false);
    }

    @Override
    public void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        topBar.refreshStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submits first, then reports the confirm event, whether or not a login request was
            // actually sent.
            case R.id.btn_login:
                onInviteRejected();
                StatReporter.reportEvent("FillPwd_Confirm", null);
        }
    }

    private void onInviteRejected() {
        String password = passwordEdit.getText().toString();
        // An empty password only shows a hint toast, and no request is made.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(FillPasswordActivity.this, R.string.setting_pw_hint_pw, Toast.LENGTH_LONG).show();
        } else {
            // The progress dialog is shown before the request; the callback is left to deal with
            // it.
            showProgressDialog(R.string.logining);
            // The stored phone number is normalized for this context, parsed, and turned to a
            // string with String.valueOf.
            String phoneNum = String.valueOf(PhoneNumUtil.parsePhoneNumber(PhoneNumUtil.normalizePhone(this,
                    phoneNumber)));
            String pwd = null;
            if (!TextUtils.isEmpty(password)) {
                // Only the MD5 hash of the password is sent to the service and kept by the
                // callback.
                pwd = NetworkUtil.md5(password);
            }
            ServiceProxy.loginWithPassword(phoneNum, pwd, new PasswordLoginCallback(this,
                    pwd));
        }
    }
}
