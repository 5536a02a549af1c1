/*
 * Plays scale_alpha_in after onCreate and scale_alpha_out after finish, with 0 for the other
 * screen, so only this screen is animated in either direction.
 */
package com.yy.iheima;

import android.os.Bundle;

import sg.bigo.R;

/**
 * Screen that grows in from the middle when it opens and shrinks away when it closes, as a
 * picture viewer does.
 */
public class BaseScaleAplhaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.scale_alpha_in, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.scale_alpha_out);
    }
}
