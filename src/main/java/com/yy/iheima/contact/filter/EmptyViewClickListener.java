/*
 * Sends a tap on the stranger filter's empty view to the controller's FilterActionCallback, if one
 * is set at click time.
 */
package com.yy.iheima.contact.filter;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
    final StrangerFilterController filter;

    EmptyViewClickListener(StrangerFilterController filter2) {
        this.filter = filter2;
    }

    @Override
    public void onClick(View v) {
        if (this.filter.callback != null) {
            this.filter.callback.onClick();
        }
    }
}
