/*
 * Starts a blacklist search when the keyboard's search action is pressed; an unbound service is
 * printed and ignored.
 */
package com.yy.iheima.settings;

import android.view.KeyEvent;
import android.widget.TextView;

import com.yy.iheima.outlets.YYServiceUnboundException;

class BlacklistSearchActionListener implements TextView.OnEditorActionListener {
    final AddBlacklistActivity activity;

    BlacklistSearchActionListener(AddBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH; returning true only for it consumes that
        // action and leaves every other action to default handling.
        boolean isDone = id == 3;
        if (isDone) {
            try {
                this.activity.search();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        return isDone;
    }
}
