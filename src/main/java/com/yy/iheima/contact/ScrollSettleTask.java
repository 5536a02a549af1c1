/*
 * Runs 200 ms after a scroll state change. It copies queryPending into the refresh flag and the
 * avatar pause, and fetches unknown users once scrolling has stopped.
 */
package com.yy.iheima.contact;

class ScrollSettleTask implements Runnable {
    final MemberListScrollListener listener;

    ScrollSettleTask(MemberListScrollListener memberListScrollListener) {
        this.listener = memberListScrollListener;
    }

    @Override
    public void run() {
        this.listener.activity.isRefreshing.set(this.listener.activity.queryPending);
        this.listener.activity.adapter.setAvatarPaused(this.listener.activity.queryPending);
        if (!this.listener.activity.isRefreshing.get()) {
            // Removing before posting keeps at most one fetchRunnable queued when several scroll
            // changes settle close together.
            this.listener.activity.mHandler.removeCallbacks(this.listener.activity.fetchRunnable);
            this.listener.activity.mHandler.post(this.listener.activity.fetchRunnable);
        }
    }
}
