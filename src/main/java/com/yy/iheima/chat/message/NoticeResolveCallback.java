/*
 * Runs after a notice's names are resolved. It reads the message's text, caches it under the raw
 * content and puts it in the row's text view.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.datatypes.YYNoticeMessage;

/**
 * Shows a group notice once its names are resolved and keeps the text, so the row shows it at
 * once when it is drawn again.
 */
class NoticeResolveCallback implements TimelineAdapter.ResolveCallback {
    final TimelineAdapter adapter;
    final YYNoticeMessage msg;
    final TimelineAdapter.NoticeHolder holder;

    NoticeResolveCallback(TimelineAdapter adapter, YYNoticeMessage msg, TimelineAdapter.NoticeHolder holder) {
        this.adapter = adapter;
        this.msg = msg;
        this.holder = holder;
    }

    @Override
    public void onResolved(boolean resolved) {
        // The text is read now, after resolution, and not when the callback was built.
        String text = msg.getText();
        // The cache is written only when both key and value are non-null, but the view is set even
        // when the text is null.
        if (msg.content != null && text != null) {
            adapter.nameCache.put(msg.content, text);
        }
        holder.textView.setText(text);
    }
}
