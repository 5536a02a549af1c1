/*
 * Lets reply views share one gesture detector by forwarding each touch to the adapter's detector.
 */
package com.yy.iheima.chat.message;

import android.view.MotionEvent;
import android.view.View;

/** Feeds touches on the quoted text of a reply to the adapter's gesture detector. */
class OutboxReplyTouchListener implements View.OnTouchListener {
    final TimelineAdapter adapter;

    OutboxReplyTouchListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        adapter.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own handling still runs after
        // the detector has seen it.
        return false;
    }
}
