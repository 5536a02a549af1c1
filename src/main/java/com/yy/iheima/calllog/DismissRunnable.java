/*
 * Holds only the adapter, and running it redraws all rows through notifyDataSetChanged, so posting
 * it once after many avatars costs a single redraw.
 */
package com.yy.iheima.calllog;

/**
 * Redraws the call-log rows once a burst of avatars has arrived.
 */
final class DismissRunnable implements Runnable {
    final CallLogFragment.CallLogAdapter adapter;

    DismissRunnable(CallLogFragment.CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
