/*
 * EmojiPreloadTask registers this while a package is still downloading. When all files finish, it
 * reports the task's emoji list, page index and package name to the preview callback, if one was
 * given.
 */
package com.yy.iheima.emoji;

import com.yy.iheima.util.BigoLog;
import com.yy.sdk.module.msg.CustomEmojiManager;

import java.util.ArrayList;

class EmojiDownloadCallback implements CustomEmojiManager.EmojiStateListener {
    final EmojiPreloadTask task;

    EmojiDownloadCallback(EmojiPreloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownloadFinished() {
        BigoLog.debug("EmojiHelper", "EmojiHelper run onCustomEmojiAllFileDownFinish callbac null?" + (task.callback == null));
        if (task.callback != null) {
            task.callback.onPreview(task.emojis, task.group, task.packageName);
        }
    }

    /**
     * Initialization results are ignored.
     */
    @Override
    public void onInitFinished(ArrayList<CustomEmojiManager.CustomEmoji> arrayList) {
    }
}
