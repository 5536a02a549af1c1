/*
 * Takes a name delivered through the NameCallback interface and writes it into one sender name
 * view.
 */
package com.yy.iheima.chat.message;

import android.text.TextUtils;
import android.widget.TextView;

/** Shows a loaded name in the sender's name view. */
class NameViewUpdater implements TimelineAdapter.NameCallback {
    final TimelineAdapter adapter;
    final TextView nameView;

    NameViewUpdater(TimelineAdapter adapter, TextView nameView) {
        this.adapter = adapter;
        this.nameView = nameView;
    }

    @Override
    public void onName(String name) {
        // A null or empty name leaves the view's current text as it is.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }
}
