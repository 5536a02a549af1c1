/*
 * Forwards a click to the owning selection activity's onUILastDeinit and keeps no state of its
 * own.
 */
package com.yy.iheima.contact.add;

import android.view.View;

class AddContactSelectClickListener implements View.OnClickListener {
    final AddContactSelectActivity activity;

    AddContactSelectClickListener(AddContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onUILastDeinit();
    }
}
