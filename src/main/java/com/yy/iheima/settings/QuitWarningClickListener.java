/*
 * Click handler that shows a four-button dialog warning about quitting during registration, with
 * no title and buttons handled by QuitConfirmListener, given this listener as parent.
 */
package com.yy.iheima.settings;

import android.view.View;

import sg.bigo.R;

class QuitWarningClickListener implements View.OnClickListener {
    final PWSettingActivity activity;
    QuitWarningClickListener(PWSettingActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.showFourButtonDialog(0, R.string.warning_quit_when_registering, R.string.ok, R.string.cancel, new QuitConfirmListener(this));
    }
}
