/*
 * Carries a resolution result to a ResolveCallback as a Runnable, so that whatever runs it chooses
 * the thread on which onResolved is called.
 */
package com.yy.iheima.chat.message;

/** Tells a notice's callback on the adapter's thread whether its names are all resolved. */
class ResolveResultNotifier implements Runnable {
    final TimelineAdapter adapter;
    final TimelineAdapter.ResolveCallback callback;
    final boolean resolved;

    ResolveResultNotifier(TimelineAdapter adapter, TimelineAdapter.ResolveCallback callback, boolean resolved) {
        this.adapter = adapter;
        this.callback = callback;
        this.resolved = resolved;
    }

    @Override
    public void run() {
        callback.onResolved(resolved);
    }
}
