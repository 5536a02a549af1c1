/*
 * Background decode of one emoji page that fills the bitmap cache. It then tells the preview
 * callback the page is ready, either right away or after the package download completes.
 */
package com.yy.iheima.emoji;

import android.content.Context;

import com.yy.sdk.module.msg.CustomEmojiManager;

import java.util.List;

final class EmojiPreloadTask implements Runnable {
    /**
     * A raw list; the loop casts it to List<String>, so a non-String element raises
     * ClassCastException.
     */
    final List emojis;
    final String packageName;
    final Context context;
    final CustomEmojiManager.EmojiPreviewCallback callback;
    /**
     * The page index, passed back unchanged to the callback.
     */
    final int group;

    EmojiPreloadTask(List emojis,
                     String packageName,
                     Context context,
                     CustomEmojiManager.EmojiPreviewCallback callback,
                     int group) {
        this.emojis = emojis;
        this.packageName = packageName;
        this.context = context;
        this.callback = callback;
        this.group = group;
    }

    @Override
    public void run() {
        // Warm the bitmap cache: built-in emojis in full size, custom ones in small size
        for (String item : (List<String>) emojis) {
            if ("emoji".equals(packageName)) {
                EmojiHelper.loadEmoji(context, packageName, item);
            } else {
                EmojiHelper.loadSmallEmoji(context, packageName, item);
            }
        }

        // While the package is still downloading, report once all files are there
        if (CustomEmojiManager.getInstance(context).isDownloading(packageName)) {
            CustomEmojiManager.getInstance(context).addPendingListener(new EmojiDownloadCallback(EmojiPreloadTask.this));
        } else if (callback != null) {
            callback.onPreview(emojis, group, packageName);
        }
    }
}
