/*
 * Forwards every list touch to the shared gesture detector. At the start of each touch, it also
 * hides the soft keyboard tied to the input view's window.
 */
package com.yy.iheima.chat.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the message list hides the soft keyboard of the input pane and feeds the adapter's
 * gesture detector; the list still scrolls.
 */
class ListTouchListener implements View.OnTouchListener {
    final TimelineAdapter adapter;

    ListTouchListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        adapter.gestureDetector.onTouchEvent(event);
        // Only ACTION_DOWN hides the keyboard, so one gesture asks once. Without an input view,
        // nothing is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN && adapter.inputView != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) adapter.context
                    .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(adapter.inputView.getWindowToken(), 0);
            }
        }
        // Not consuming the touch lets the list scroll and its rows get clicks.
        return false;
    }
}
