/*
 * Callback for one emoji pack's zip download. On any result it clears the manager's downloading
 * flag for its key. Only on result 0 does it post an EmojiDownloadedTask to the manager's main
 * handler, and it ignores list and status callbacks.
 */
package com.yy.sdk.module.msg;

import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;

class EmojiDownloadListener implements CustomEmojiManager.EmojiDownloadCallback {
    final CustomEmojiManager manager;
    final String emojiKey;

    EmojiDownloadListener(CustomEmojiManager manager, String str) {
        this.manager = manager;
        this.emojiKey = str;
    }

    @Override
    public void onZipResult(int res) {
        this.manager.downloadingKeys.put(this.emojiKey, false);
        BigoLog.debug(CustomEmojiManager.TAG, "onEmojiDownLoaded  ret = " + res);
        if (res == 0) {
            this.manager.mainHandler.post(new EmojiDownloadedTask(this));
        }
    }

    @Override
    public void onListResult(int i, ArrayList<CustomEmojiManager.CustomEmoji> arrayList) {
    }

    @Override
    public void onStatus(int status) {
    }
}
