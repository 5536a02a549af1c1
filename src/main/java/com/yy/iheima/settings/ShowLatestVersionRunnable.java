/*
 * Shows or hides the latest-version label and icon on the about screen, using the server version
 * stored in private shared preferences.
 */
package com.yy.iheima.settings;

import android.content.SharedPreferences;

class ShowLatestVersionRunnable implements Runnable {
    final AboutActivity activity;

    ShowLatestVersionRunnable(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences prefs = this.activity.getSharedPreferences("CLIENT_VERSION_CHRECK", 0);
        // Missing values default to 0 and an empty name, so with nothing stored the views stay
        // hidden for any versionCode of 0 or more.
        int latestCode = prefs.getInt("LATEST_VERSION_CODE_ON_SERVER", 0);
        String latestName = prefs.getString("LATEST_VERSION_NAME_ON_SERVER", "");
        // For example, a stored 120 against a versionCode of 115 shows the stored name; an equal
        // or lower code clears and hides both views.
        if (latestCode > this.activity.versionCode) {
            this.activity.latestVersionView.setText(latestName);
            this.activity.latestVersionView.setVisibility(0);
            this.activity.latestVersionIcon.setVisibility(0);
            return;
        }
        this.activity.latestVersionView.setText("");
        this.activity.latestVersionView.setVisibility(8);
        this.activity.latestVersionIcon.setVisibility(8);
    }
}
