/*
 * Shows the voice test content, enables the start button and hides the loading view on
 * VoiceTestingActivity.
 */
package com.yy.iheima.settings;

import android.view.View;

class ShowVoiceUiTask implements Runnable {

    final VoiceTestingActivity activity;

    ShowVoiceUiTask(VoiceTestingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.setVisibility(View.VISIBLE);
        activity.startButton.setEnabled(true);
        activity.loadingView.setVisibility(View.GONE);
    }
}
