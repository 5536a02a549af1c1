package com.yy.iheima.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.sdk.util.Logger;

/**
 * Same intent launch as OpenAppClickListener, but run later through the opener's activity, and
 * only while it shows the tutorial's own site.
 */
class OpenAppRunnable implements Runnable {
    final BlockSettingActivity.AppOpener wrapper;
    final String action;
    final String uri;

    OpenAppRunnable(BlockSettingActivity.AppOpener wrapper, String action, String uri) {
        this.wrapper = wrapper;
        this.action = action;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Checked here, on the main thread, where the page's address can be read.
        if (!wrapper.activity.showsTutorialSite()) {
            return;
        }
        // Logs every attempt at error level before trying, so the action and uri show even when
        // the launch fails.
        Logger.e("mark", "OpenApp -> " + action + ", uri:" + uri);
        try {
            Intent intent = new Intent(action);
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
            wrapper.activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("lorlator-app", "open " + action + " / " + uri + " error", e);
        }
    }
}
