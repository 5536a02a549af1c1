/*
 * Saves, through DialBackPrefs, whether the token list contains "once" as the once activation
 * state, then refreshes the share screen with setupShareState.
 */
package com.yy.iheima.settings;

import com.yy.iheima.prefs.DialBackPrefs;

import java.util.HashMap;
import java.util.List;

class SaveOnceFlagTask implements Runnable {

    final ShareToGainChargeActivity activity;

    final List tokens;

    SaveOnceFlagTask(ShareToGainChargeActivity activity, List tokens) {
        this.activity = activity;
        this.tokens = tokens;
    }

    @Override
    public void run() {
        HashMap<String, Boolean> states = new HashMap<String, Boolean>();

        // When "once" is absent, false is put in the map rather than the entry being left out.
        states.put("once", tokens.contains("once"));
        DialBackPrefs.saveActivationStates(activity.context, states);
        activity.setupShareState();
    }

}
