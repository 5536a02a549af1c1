/*
 * Hides the soft keyboard on click, passing the clicked view to the activity's hideKeyboard.
 */
package com.yy.iheima.settings;

import android.view.View;

class HideKeyboardClickListener implements View.OnClickListener {
    final AddBlacklistActivity activity;

    HideKeyboardClickListener(AddBlacklistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideKeyboard(v);
    }
}
