/*
 * Applies the adapter's pending scroll position to its list view and then resets the pending
 * value.
 */
package com.yy.iheima.chat.message;

/**
 * Moves the list to the position the last scheduleScroll asked for, then marks no scroll pending.
 */
class ScrollTask implements Runnable {
    final TimelineAdapter adapter;

    ScrollTask(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.listView != null) {
            adapter.listView.setSelection(adapter.scrollPending);
        }
        // The reset happens even without a list view, so a stale position is never applied later.
        adapter.scrollPending = 0;
    }
}
