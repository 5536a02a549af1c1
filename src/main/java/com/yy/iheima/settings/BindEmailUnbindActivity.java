/*
 * Shows the stored address after login and, on the button, passes that address to
 * UserOutlets.unbindEmail with an UnbindEmailCallback holding this activity. There is no boolean
 * result to check on this path, so the progress dialog is closed here only when the service is
 * unbound.
 */
package com.yy.iheima.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

/**
 * Unbinds the account's email through the service at once; the result comes to
 * UnbindEmailCallback.
 */
public class BindEmailUnbindActivity extends BaseActivity implements View.OnClickListener {
    private DefaultRightTopBar topBar;
    private TextView emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the layout of BindEmailFinishedActivity, so the ids tv_bound_email and
        // btn_unbind_email must stay in that layout for both screens.
        setContentView(R.layout.layout_bind_email_finished);
        topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        topBar.setTitle(R.string.setting_unbind_mail);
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
        // Short-circuit order: the network check runs only for the unbind button.
        if (v.getId() != R.id.btn_unbind_email || !checkNetworkToast()) {
            return;
        }
        try {
            showProgressDialog(R.string.setting_unbind_mail_sending);
            // After this call the dialog stays up; only the exception path below closes it here.
            UserOutlets.unbindEmail(ConfigOutlets.getEmail(), new UnbindEmailCallback(this));
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }
}
