/*
 * Shows one static screen: it inflates the agreement layout and sets the top bar's title from a
 * string resource; it keeps no state and reads no extras.
 */
package com.yy.iheima.login;

import android.os.Bundle;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.widget.topbar.DefaultRightTopBar;

import sg.bigo.R;

/**
 * Shows the user agreement that sign-up asks the user to accept.
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        ((DefaultRightTopBar) findViewById(R.id.tb_topbar)).setTitle(R.string.user_agreement);
    }
}
