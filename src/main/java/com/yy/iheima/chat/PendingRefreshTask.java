package com.yy.iheima.chat;

class PendingRefreshTask implements Runnable {

    final ChatHistoryCursorAdapter adapter;

    PendingRefreshTask(ChatHistoryCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // flinging mirrors scrolling. The idle runnable is posted only when the list is at rest.
        adapter.flinging.set(adapter.scrolling);
        if (!adapter.flinging.get()) {
            // Removing the runnable before posting it keeps at most one pending copy in the
            // handler queue.
            adapter.handler.removeCallbacks(adapter.idleRunnable);
            adapter.handler.post(adapter.idleRunnable);
        }
    }
}
