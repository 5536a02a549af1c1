/*
 * Handles the backspace key of the dial pad.
 */
package com.yy.iheima.contact.filter;

import android.view.View;

/**
 * The keypad's backspace: a tap removes the last digit, a long press all of them.
 */
class DeleteClickListener implements View.OnClickListener, View.OnLongClickListener {
    final DialFilterHelper filter;

    DeleteClickListener(DialFilterHelper filter) {
        this.filter = filter;
    }

    @Override
    public void onClick(View v) {
        filter.dialPad.deleteLast();
    }

    @Override
    public boolean onLongClick(View v) {
        filter.dialPad.setInputText("");
        // Returning true consumes the long press, so the tap handler does not also remove a digit.
        return true;
    }
}
