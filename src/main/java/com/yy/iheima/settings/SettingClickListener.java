/*
 * Handles dialog buttons for the settings fragment. The positive button opens the
 * share-to-gain-charge screen. Every click then dismisses the dialog through the given
 * BaseActivity rather than through the fragment.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.BaseActivity;

import sg.bigo.R;

class SettingClickListener implements View.OnClickListener {

    final SettingFragment fragment;
    final BaseActivity activity;

    SettingClickListener(SettingFragment intent, BaseActivity act) {
        fragment = intent;
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // Only the positive id has a case; any other id goes straight to the dismiss below.
        switch (v.getId()) {
            case R.id.btn_positive:
                fragment.openShareToGainCharge();
                break;
        }
        activity.dismissDialog();
    }
}
