/*
 * Handles the negative button of the auto-start prompt: that button records the prompt as settled
 * and closes the screen, while a click on any view dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.iheima.widget.ProgressDialogUtils;

import sg.bigo.R;

class AutoStartNegativeClickListener implements View.OnClickListener {
    final AutoStartSettingActivity activity;

    AutoStartNegativeClickListener(AutoStartSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_negative) {
            // commit() writes synchronously, so the flag is stored before finish() runs.
            this.activity.prefsEditor.putBoolean("have_set_auto_start", true);
            this.activity.prefsEditor.commit();
            ProgressDialogUtils.dismiss();
            this.activity.finish();
        }
        this.activity.dismissDialog();
    }
}
