/*
 * Handles the confirm click of the auto-start prompt. It marks the prompt as handled, then opens
 * the system screen named by the activity's settings action and reports that action as a stat
 * event.
 */
package com.yy.iheima.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.yy.iheima.stat.StatReporter;
import com.yy.iheima.widget.ProgressDialogUtils;

class AutoStartPositiveClickListener implements View.OnClickListener {
    final AutoStartSettingActivity activity;

    AutoStartPositiveClickListener(AutoStartSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ProgressDialogUtils.dismiss();
        this.activity.prefsEditor.putBoolean("have_set_auto_start", true);
        this.activity.prefsEditor.commit();
        Intent intent = new Intent(this.activity.settingsAction);
        // A null or empty URL leaves the intent with only its action; otherwise the URL becomes
        // the intent's data.
        if (!(this.activity.settingsUrl == null || this.activity.settingsUrl.equals(""))) {
            intent.setData(Uri.parse(this.activity.settingsUrl));
        }
        this.activity.startActivity(intent);
        StatReporter.reportEvent("AutoStart_Set", this.activity.settingsAction);
    }
}
