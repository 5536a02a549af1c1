/*
 * Runnable posted after a successful zip download; it calls the manager's notifyDownloadFinished
 * on the handler thread it runs on.
 */
package com.yy.sdk.module.msg;

class EmojiDownloadedTask implements Runnable {
    final EmojiDownloadListener listener;

    EmojiDownloadedTask(EmojiDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.manager.notifyDownloadFinished();
    }
}
