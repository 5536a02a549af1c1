/*
 * Resolves a notice's names through the adapter and passes the boolean outcome to notifySelection
 * along with the callback that should receive it.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.datatypes.YYNoticeMessage;

/**
 * Puts names in place of the uids of a group notice, off the main thread, then tells the callback
 * whether all were known.
 */
class NoticeResolveTask implements Runnable {
    final TimelineAdapter adapter;
    final YYNoticeMessage msg;
    final TimelineAdapter.ResolveCallback callback;

    NoticeResolveTask(TimelineAdapter adapter, YYNoticeMessage msg, TimelineAdapter.ResolveCallback callback) {
        this.adapter = adapter;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        // resolveNoticeNames runs on whatever thread runs this task.
        adapter.notifySelection(adapter.resolveNoticeNames(msg), callback);
    }
}
