/*
 * Sets up the email reset screen: the top bar title, a touch listener on the background, the email
 * field, a click listener on the reset button and a link to the SMS reset. The work itself is done
 * by ResetPwTouchListener, ResetPwByEmailClickListener and ResetPwSmsOptionCallback, each of which
 * is given this activity.
 */
package com.yy.iheima.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.widget.TextLinkHelper;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

/**
 * Password reset by email: the user enters the account's email and the server mails a reset
 * link; a link leads to the reset by SMS instead.
 */
public class ResetPwByEmailActivity extends BaseActivity {

    EditText emailInput;
    /** Takes the focus from the field when the background is touched. */
    android.view.View focusHolderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pw_by_email);
        ((DefaultRightTopBar) findViewById(R.id.tb_topbar)).setTitle(R.string.reset_pw_by_email_title);
        focusHolderView = findViewById(R.id.background);
        focusHolderView.setOnTouchListener(new ResetPwTouchListener(this));
        emailInput = (EditText) findViewById(R.id.et_reset_email);
        ((Button) findViewById(R.id.btn_reset_pw_by_email)).setOnClickListener(new ResetPwByEmailClickListener(this));
        TextView bySms = (TextView) findViewById(R.id.tv_reset_by_sms);
        // The found_by_sms text is turned into a link, and a click on it goes to
        // ResetPwSmsOptionCallback.
        TextLinkHelper.setLinkText(bySms, getString(R.string.found_by_sms), new ResetPwSmsOptionCallback(this));
    }
}
