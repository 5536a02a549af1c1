/*
 * When run, it calls loadCallLogs on the fragment.
 */
package com.yy.iheima.calllog;

/**
 * The debounced redraw of the call log, with the latest calls.
 */
final class DelayedScrollTask implements Runnable {
    final CallLogFragment fragment;

    DelayedScrollTask(CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // By run time the fragment may have lost its activity or may not yet have an adapter; then
        // nothing loads.
        if (fragment.getActivity() != null && fragment.adapter != null) {
            fragment.loadCallLogs();
        }
    }
}
