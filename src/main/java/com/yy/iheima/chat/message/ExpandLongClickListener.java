/*
 * On a long press, passes the ItemTag's message to the adapter's no-edit text dialog.
 */
package com.yy.iheima.chat.message;

import android.view.View;

/**
 * A long press on an image-and-text message opens its menu (delete only).
 */
class ExpandLongClickListener implements View.OnLongClickListener {
    final TimelineAdapter adapter;

    ExpandLongClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() instanceof TimelineAdapter.ItemTag) {
            adapter.showTextDialogNoEdit(((TimelineAdapter.ItemTag) v.getTag()).message);
        }
        // Returns true even without a tag, so the long press is always consumed and no click
        // follows it.
        return true;
    }
}
