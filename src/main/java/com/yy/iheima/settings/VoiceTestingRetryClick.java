/*
 * Closes the dialog and calls exitTest on any click, exactly as VoiceTestingRestartClick does.
 */
package com.yy.iheima.settings;

import android.view.View;

class VoiceTestingRetryClick implements View.OnClickListener {

    final VoiceTestingActivity activity;

    VoiceTestingRetryClick(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.exitTest();
    }
}
