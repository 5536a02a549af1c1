/*
 * Shows the account safety screen: whether a password is set and the state of the bound email. On
 * login-ready it fills both labels and, when the account flags show an email state, syncs the user
 * info from the server; each resume refreshes only the password label. Taps open the email binding
 * or password screens, and an OK result from email binding refreshes the email label and syncs
 * again.
 */
package com.yy.iheima.settings;

import com.yy.iheima.outlets.YYGlobals;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.UserOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

public class SafetySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code shared by both email screens, so either one's OK result triggers the same
     * refresh.
     */
    public static final int REQUEST_BIND_EMAIL = 153;
    private DefaultRightTopBar topBar;
    private RelativeLayout emailLayout;
    private TextView emailText;
    private RelativeLayout passwordLayout;
    private TextView passwordStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_safety);

        this.topBar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
        this.topBar.setTitleRes(R.string.setting_account_safety);

        this.emailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
        this.emailLayout.setOnClickListener(this);
        this.emailText = (TextView) findViewById(R.id.tv_mail);

        this.passwordLayout = (RelativeLayout) findViewById(R.id.rl_independent_pw);
        this.passwordLayout.setOnClickListener(this);
        this.passwordStatusText = (TextView) findViewById(R.id.tv_hasset);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_bind_email:
                int flag;
                try {
                    flag = ConfigOutlets.getFlags();
                } catch (YYServiceUnboundException e) {
                    e.printStackTrace();
                    break;
                }
                // Bit 4 of the flags chooses the finished-binding screen; any other flags go to
                // the binding screen. If the service is unbound, neither opens and no stat is
                // reported.
                if ((flag & 4) != 0) {
                    intent = new Intent(this, BindEmailFinishedActivity.class);
                    startActivityForResult(intent, REQUEST_BIND_EMAIL);
                } else {
                    intent = new Intent(this, BindEmailActivity.class);
                    startActivityForResult(intent, REQUEST_BIND_EMAIL);
                }
                StatReporter.reportEvent("SafetySet_Email", null);
                break;
            case R.id.rl_independent_pw:
                intent = new Intent(this, PWSettingActivity.class);
                // Starts the password screen without waiting for a result; onResume refreshes the
                // password label when the user comes back.
                intent.putExtra("extra_key_from", 1);
                startActivity(intent);
                StatReporter.reportEvent("SafetySet_Pwd", null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        // Both refreshes share one try, so an unbound service during the password read also skips
        // the email refresh and the sync.
        try {
            onInviteRejected();
            onHandoffRequested();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        this.topBar.onLoginReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only while the service is bound.
        if (YYGlobals.isBound()) {
            try {
                onInviteRejected();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are dropped here and never reach super.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_BIND_EMAIL:
                    if (resultCode == -1) {
                        try {
                            onHandoffRequested();
                        } catch (YYServiceUnboundException e2) {
                            e2.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks the set or unset text from ConfigOutlets.isPasswordSet().
     */
    private void onInviteRejected() throws YYServiceUnboundException {
        if (ConfigOutlets.isPasswordSet()) {
            this.passwordStatusText.setText(R.string.setting_safety_set_password_status_set);
        } else {
            this.passwordStatusText.setText(R.string.setting_safety_set_password_status_unset);
        }
    }

    /**
     * Chooses the email label from the flags, checking bit 4 before bit 2. With no email: bit 4
     * gives the activated text, bit 2 the unactivated text with an empty email, and neither the
     * unset text. With an email, neither bit leaves the label unchanged.
     */
    final void openRadar() throws YYServiceUnboundException {
        int flag = ConfigOutlets.getFlags();
        String email = ConfigOutlets.getEmail();
        if (TextUtils.isEmpty(email)) {
            if ((flag & 4) != 0) {
                this.emailText.setText(R.string.setting_safety_bindemail_activated);
            } else if ((flag & 2) != 0) {
                this.emailText.setText(getString(R.string.setting_safety_bindemail_unactivated, ""));
            } else {
                this.emailText.setText(R.string.setting_safety_set_password_status_unset);
            }
        } else if ((flag & 4) != 0) {
            this.emailText.setText(email);
        } else if ((flag & 2) != 0) {
            this.emailText.setText(getString(R.string.setting_safety_bindemail_unactivated, email));
        }
    }

    private void onHandoffRequested() throws YYServiceUnboundException {
        int flag = ConfigOutlets.getFlags();
        openRadar();
        // Either flag bit starts a sync with SafetyCallback; with neither set, only the label is
        // refreshed.
        if ((flag & 4) != 0 || (flag & 2) != 0) {
            UserOutlets.syncMyUserInfo(new SafetyCallback(this));
        }
    }
}
