/*
 * Opens ShareToGainChargeActivity from the web page activity and, when finishAfter is set,
 * finishes the web page activity right after.
 */
package com.yy.iheima.settings;

import android.content.Intent;

import com.yy.sdk.util.Logger;

class OpenShareToGainTask implements Runnable {

    final WebPageActivity.OpenApp openApp;

    final boolean finishAfter;

    OpenShareToGainTask(WebPageActivity.OpenApp openApp, boolean finishAfter) {
        this.openApp = openApp;
        this.finishAfter = finishAfter;
    }

    @Override
    public void run() {
        Logger.i("lorlator-app", "openShareToGainActivity ");
        Intent intent = new Intent(openApp.activity, ShareToGainChargeActivity.class);
        openApp.activity.startActivity(intent);
        // Finishing after startActivity lets the new screen replace the web page instead of
        // sitting above it.
        if (finishAfter) {
            openApp.activity.finish();
        }
    }
}
