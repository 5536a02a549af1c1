/*
 * Reads the group on the worker thread running this task. The result is then posted to the
 * adapter's handler, so the cache write and the callback happen on the handler's thread.
 */
package com.yy.iheima.chat.message;

import com.yy.iheima.content.ChatUtils;
import com.yy.iheima.content.GroupDbUtils;
import com.yy.sdk.module.group.GroupInfo;

/**
 * Reads the chat's group from the group table into the adapter's cache, off the main thread, and
 * tells the callback whether it was found.
 */
class GroupLoadTask implements Runnable {
    final TimelineAdapter adapter;
    final long chatId;
    final TimelineAdapter.GroupCallback callback;

    GroupLoadTask(TimelineAdapter adapter, long chatId, TimelineAdapter.GroupCallback callback) {
        this.adapter = adapter;
        this.chatId = chatId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // ChatUtils turns the chat id into the group sid used by the group table.
        final GroupInfo info = GroupDbUtils.getGroupBySid(adapter.context, ChatUtils.getGroupSid(chatId));
        adapter.handler.post(new Runnable() {
            @Override
            public void run() {
                // A missing group leaves any cached entry as it was. The callback still runs with
                // false, and a null callback is skipped.
                if (info != null) {
                    adapter.groupCache.put(chatId, info);
                }
                if (callback != null) {
                    callback.onGroupLoaded(info != null);
                }
            }
        });
    }
}
