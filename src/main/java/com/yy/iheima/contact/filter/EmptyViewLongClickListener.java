/*
 * Sends a long press on the stranger filter's empty view to its FilterActionCallback and returns
 * that callback's consumed flag. Without a callback it returns false, so the press is not
 * consumed.
 */
package com.yy.iheima.contact.filter;

import android.view.View;

class EmptyViewLongClickListener implements View.OnLongClickListener {
    final StrangerFilterController filter;

    EmptyViewLongClickListener(StrangerFilterController filter2) {
        this.filter = filter2;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.filter.callback != null) {
            return this.filter.callback.onLongClick();
        }
        return false;
    }
}
