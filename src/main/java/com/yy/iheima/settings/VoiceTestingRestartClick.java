/*
 * On any click, dismisses the activity's dialog and then leaves the test through exitTest.
 */
package com.yy.iheima.settings;

import android.view.View;

class VoiceTestingRestartClick implements View.OnClickListener {

    final VoiceTestingActivity activity;

    VoiceTestingRestartClick(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.exitTest();
    }
}
