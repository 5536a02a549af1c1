package com.yy.iheima.settings;

import android.content.Intent;

class OpenVoiceTestingTask implements Runnable {

    final WebPageActivity.OpenApp openApp;

    OpenVoiceTestingTask(WebPageActivity.OpenApp openApp) {
        this.openApp = openApp;
    }

    @Override
    public void run() {
        if (!openApp.activity.isOwnPage()) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(openApp.activity, VoiceTestingActivity.class);
        openApp.activity.startActivity(intent);
    }

}
