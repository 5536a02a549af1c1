/*
 * The positive button turns on debug mode through BuildFlags and dismisses the dialog. Any other
 * button does nothing, and the dialog stays open.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.sdk.util.BuildFlags;

import sg.bigo.R;

class SettingsPositiveClickListener implements View.OnClickListener {

    /**
     * Gives access to the activity that owns the dialog.
     */
    final AboutLongClickListener holder;

    SettingsPositiveClickListener(AboutLongClickListener fh) {
        holder = fh;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            BuildFlags.setDebugMode(holder.activity);
            holder.activity.dismissDialog();
        }
    }
}
