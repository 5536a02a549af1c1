/*
 * UI-thread half of the phone split. It stores the parsed pair on the fragment, then redraws the
 * phone text. The store must come first so updatePhoneText reads the new pair.
 */
package com.yy.iheima.settings;

import android.util.Pair;

class PhoneRegionResultTask implements Runnable {

    final PhoneRegionTask holder;
    final Pair pair;

    PhoneRegionResultTask(PhoneRegionTask task, Pair parseResult) {
        holder = task;
        pair = parseResult;
    }

    @Override
    public void run() {
        holder.fragment.parsedPhone = pair;
        holder.fragment.updatePhoneText();
    }
}
