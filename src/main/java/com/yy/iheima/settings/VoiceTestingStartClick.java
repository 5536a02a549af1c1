/*
 * On any click, stops the microphone test through stopMicTestIfNeed and then calls exitTest on
 * VoiceTestingActivity.
 */
package com.yy.iheima.settings;

import android.view.View;

class VoiceTestingStartClick implements View.OnClickListener {

    final VoiceTestingActivity activity;


    VoiceTestingStartClick(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopMicTestIfNeed();
        activity.exitTest();
    }
}
