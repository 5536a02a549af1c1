/*
 * Launches an intent built from the stored action, setting the stored uri as its data only when it
 * is non-empty. Any exception while parsing or starting the activity is logged and dropped; this
 * includes the case where no app handles the action.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.yy.sdk.util.Logger;

class OpenAppClickListener implements View.OnClickListener {
    final String uri;
    final String action;
    final BlockSettingActivity activity;

    OpenAppClickListener(BlockSettingActivity activity, String action, String uri) {
        this.activity = activity;
        this.action = action;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(action);
            if (!TextUtils.isEmpty(uri)) {
                intent.setData(Uri.parse(uri));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("lorlator-app", "open " + action + " / " + uri + " error", e);
        }
    }
}
