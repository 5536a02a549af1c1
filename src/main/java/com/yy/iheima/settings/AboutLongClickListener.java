/*
 * Long-click handler for the about screen; only in debug or non-release builds it shows a
 * two-button dialog whose positive action SettingsPositiveClickListener handles.
 */
package com.yy.iheima.settings;

import android.view.View;

import com.yy.sdk.util.BuildFlags;

import sg.bigo.R;

class AboutLongClickListener implements View.OnLongClickListener {
    final AboutActivity activity;
    AboutLongClickListener(AboutActivity a) {
        activity = a;
    }

    @Override
    public boolean onLongClick(View v) {
        if (BuildFlags.IS_DEBUG || !BuildFlags.IS_RELEASE) {
            activity.showHtmlDialogWithTwoButtons(R.string.info, "Export debug logs to SDCard?", R.string.ok, R.string.cancel, new SettingsPositiveClickListener(this));
        }
        // Returning false leaves the long click unconsumed, so the view may still treat the press
        // as a plain click.
        return false;
    }
}
