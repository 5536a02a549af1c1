/*
 * Callback for the emoji list download; zip and status results are ignored. On result 0 or 1 with
 * a non-null list, it first replaces the manager's emoji list. It then starts a zip download for
 * each active emoji the manager reports as incomplete, rebuilds resources and marks init done.
 * Finally it posts EmojiSrcDownloadedTask to the main handler.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;

class EmojiSrcDownloadListener implements CustomEmojiManager.EmojiDownloadCallback {
    final CustomEmojiManager manager;

    EmojiSrcDownloadListener(CustomEmojiManager manager) {
        this.manager = manager;
    }

    @Override
    public void onZipResult(int res) {
    }

    @Override
    public void onListResult(int res, ArrayList<CustomEmojiManager.CustomEmoji> items) {
        BigoLog.debug(CustomEmojiManager.TAG, "onEmojiSrcDownloaded  ret = " + res + "  items null?" + (items == null));
        if ((res == 0 || res == 1) && items != null) {
            BigoLog.debug(CustomEmojiManager.TAG, "onEmojiSrcDownloaded item size = " + items.size());
            // Clearing and refilling replaces the contents in place, so anything holding the same
            // manager.emojis list sees the new items.
            this.manager.emojis.clear();
            this.manager.emojis.addAll(items);
            for (CustomEmojiManager.CustomEmoji item : this.manager.emojis) {
                if (!this.manager.isEmojiComplete(item) && item.getActive() == 1) {
                    BigoLog.debug(CustomEmojiManager.TAG, "onEmojiSrcDownloaded active = " + item.getActive() + "  key = " + item.getKey() + ((CustomEmojiManager.CustomEmojiItem) item.getItems().get(0)).getChineseDescription());
                    this.manager.downloadEmojiZip(item.getKey(), item.getPackUrl());
                }
            }
            this.manager.initResources();
            this.manager.initDone.getAndSet(true);
            this.manager.mainHandler.post(new EmojiSrcDownloadedTask(this));
        }
    }

    @Override
    public void onStatus(int status) {
    }
}
