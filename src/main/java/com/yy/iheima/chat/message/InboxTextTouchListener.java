/*
 * Passes each touch on a message's text to the adapter's shared gesture detector without consuming
 * it.
 */
package com.yy.iheima.chat.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds touches on the text of a message to the adapter's gesture detector; links in the text
 * and the long-press menu still get them.
 */
class InboxTextTouchListener implements View.OnTouchListener {
    final TimelineAdapter adapter;
    final String content;

    InboxTextTouchListener(TimelineAdapter adapter, String content) {
        this.adapter = adapter;
        this.content = content;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        adapter.gestureDetector.onTouchEvent(event);
        // Returning false keeps the event going to the TextView, which lets link spans and the
        // long-press menu still react.
        return false;
    }
}
