/*
 * Displays the stored address once the service is ready after login. On the unbind button it sends
 * BindMailApi.rebindMail for that same address, with uid, formatted phone, cookie and saved
 * language index. The result goes to a BindEmailFinishedCallback holding this activity. A false
 * return or an unbound service closes the progress dialog right away.
 */
package com.yy.iheima.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BindMailApi;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

/**
 * Shows the verified email of the account. Unbinding it asks the server to send a confirmation
 * mail to that address; the address stays bound until the link in it is opened.
 */
public class BindEmailFinishedActivity extends BaseActivity implements View.OnClickListener {
    private DefaultRightTopBar topBar;
    private TextView emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bind_email_finished);
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.setting_bind_mail);
        emailView = (TextView) findViewById(R.id.tv_bound_email);
        findViewById(R.id.btn_unbind_email).setOnClickListener(this);
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        try {
            emailView.setText(ConfigOutlets.getEmail());
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Because of the short-circuit, checkNetworkToast runs only for the unbind button, and a
        // foreign view id returns silently.
        if (v.getId() != R.id.btn_unbind_email || !checkNetworkToast()) {
            return;
        }
        try {
            // The address comes from the stored config, not from the TextView, so edits to the
            // view cannot change what is sent.
            String email = ConfigOutlets.getEmail();
            showProgressDialog(R.string.setting_unbind_mail_sending);
            // A false return means the request did not go out, so the dialog closes here and the
            // unbind failure text is shown.
            if (!BindMailApi.rebindMail(ConfigOutlets.getUid(), email, ConfigOutlets.getFormattedPhone(),
                    ConfigOutlets.getCookie(), LanguageUtils.getSelectedIndex(this),
                    new BindEmailFinishedCallback(this))) {
                dismissProgressDialog();
                Toast.makeText(this, R.string.setting_unbind_mail_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (YYServiceUnboundException e) {
            // Any of the config getters can throw, before or after the dialog appears; dismissing
            // covers both cases.
            e.printStackTrace();
            dismissProgressDialog();
        }
    }
}
