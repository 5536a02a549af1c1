/*
 * Starts an activity for an action string sent by the page, optionally with a data URI, from the
 * web page activity.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.sdk.util.Logger;

class OpenAppIntentTask implements Runnable {

    final WebPageActivity.OpenApp openApp;

    final String action;

    final String uri;

    OpenAppIntentTask(WebPageActivity.OpenApp openApp, String action, String uri) {
        this.openApp = openApp;
        this.action = action;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.e("mark", "OpenApp -> " + action + ", uri:" + uri);
        try {
            Intent intent = new Intent(action);
            // A null or empty uri leaves the Intent without data.
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
            openApp.activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("lorlator-app", "open " + action + " / " + uri + " error", e);
        }
    }
}
