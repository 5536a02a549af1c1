/*
 * Checks the typed address, then sends BindMailApi.bindMail with the account's uid, formatted
 * phone, cookie and saved language index. The outcome goes to a BindEmailResultCallback built from
 * this activity and the address. When the service is ready after login, onReadyAfterLogin refills
 * an address that is bound but still unverified. A false return from bindMail, or an unbound
 * service, closes the progress dialog here at once.
 */
package com.yy.iheima.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BindMailApi;
import com.yy.iheima.util.EmailChecker;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

/**
 * Binds an email address to the account: the server sends a verification mail to it, and the
 * address counts as bound but unverified (flag bit 2) until the link in that mail is opened.
 */
public class BindEmailActivity extends BaseActivity implements View.OnClickListener {
    private DefaultRightTopBar topBar;
    private EditText emailInput;
    TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_email);
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.setting_bind_mail);
        emailInput = (EditText) findViewById(R.id.et_email);
        tipView = (TextView) findViewById(R.id.tv_bind_mail_tip);
        Button bindButton = (Button) findViewById(R.id.btn_bind_email);
        bindButton.setOnClickListener(this);
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        try {
            // An address bound earlier but not verified yet is shown again, so it can be resent.
            String email = ConfigOutlets.getEmail();
            // The mask tests only that one bit, so other flag bits don't matter. An empty stored
            // address leaves the field blank and the default tip in place.
            if ((ConfigOutlets.getFlags() & 2) != 0 && !TextUtils.isEmpty(email)) {
                emailInput.setText(email);
                // Puts the cursor after the refilled text, so editing continues at its end.
                emailInput.setSelection(email.length());
                tipView.setText(R.string.setting_bind_mail_unverify_tip);
            }
        } catch (YYServiceUnboundException e) {
            // With the service unbound the form just stays empty; nothing retries the lookup later
            // from here.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_bind_email) {
            return;
        }
        // Trimming means an input of only spaces counts as empty and takes the error path.
        String email = emailInput.getText().toString().trim();
        // The error is shown on the field itself and no request goes out.
        if (TextUtils.isEmpty(email) || !EmailChecker.isValidEmail(email)) {
            emailInput.setError(getString(R.string.setting_bind_mail_invalid));
            return;
        }
        // A false result stops here, before the keyboard is hidden or any dialog appears.
        if (!checkNetworkToast()) {
            return;
        }
        hideKeyboard(emailInput);
        try {
            int uid = ConfigOutlets.getUid();
            String account = ConfigOutlets.getFormattedPhone();
            byte[] cookie = ConfigOutlets.getCookie();
            // The dialog is shown before the call so it covers the whole request, which is why
            // every failure path below has to dismiss it.
            showProgressDialog(R.string.setting_bind_mail_sending);
            // A false return is treated as a failure to send: the dialog is closed and a toast
            // reports it.
            if (!BindMailApi.bindMail(uid, email, account, cookie, LanguageUtils.getSelectedIndex(this),
                    new BindEmailResultCallback(this, email))) {
                dismissProgressDialog();
                Toast.makeText(this, R.string.setting_bind_mail_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }
}
