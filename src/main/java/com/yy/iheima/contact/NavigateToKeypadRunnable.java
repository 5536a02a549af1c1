/*
 * Switches from the select-contact screen to the keypad tab of FragmentTabs, then closes the
 * current activity.
 */
package com.yy.iheima.contact;

import android.content.Intent;

import com.yy.iheima.FragmentTabs;

class NavigateToKeypadRunnable implements Runnable {

    final SelectContactActivity activity;

    NavigateToKeypadRunnable(SelectContactActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        // Nothing happens if the activity is already finishing, so a late run neither opens the
        // tabs screen nor calls finish again.
        if (!this.activity.isFinishing()) {
            Intent intent = new Intent(this.activity, FragmentTabs.class);
            intent.putExtra("tab", "keypad");
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
