/*
 * Handles the buttons of the debug-mode dialog on AboutActivity. The positive button flips
 * BuildFlags.debugMode, passes the new value to ServiceProxy and sets the BigoLog level to match,
 * then resets the activity's tap counters and toasts the resulting mode. Every button, positive or
 * not, dismisses the dialog.
 */
package com.yy.iheima.settings;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.BuildFlags;

import sg.bigo.R;

class DebugModeToggleClick implements View.OnClickListener {

    final AboutActivity activity;

    DebugModeToggleClick(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive) {
            // The flag changes only while YYGlobals.isBound() is true; otherwise the toast just
            // reports the unchanged mode.
            if (YYGlobals.isBound()) {
                if (BuildFlags.debugMode) {
                    BuildFlags.debugMode = false;
                    ServiceProxy.setDebugMode(false);
                    BigoLog.setLogLevel(Log.ERROR);
                } else {
                    BuildFlags.debugMode = true;
                    ServiceProxy.setDebugMode(true);
                    BigoLog.setLogLevel(Log.VERBOSE);
                }
            }
            // Zeroing the activity's lastClickTime and clickCount makes its counting start over on
            // the next tap.
            activity.lastClickTime = 0;
            activity.clickCount = 0;
            int toastResId = BuildFlags.debugMode ? R.string.setting_nicemeet_for_debug_mode : R.string.setting_nicemeet_for_release_mode;
            Toast.makeText(activity, toastResId, Toast.LENGTH_LONG).show();
        }
        activity.dismissDialog();
    }
}
