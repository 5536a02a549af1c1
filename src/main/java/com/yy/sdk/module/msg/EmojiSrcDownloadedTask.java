/*
 * Runnable posted once the emoji list is loaded; it calls the manager's notifyInitFinished on the
 * handler thread.
 */
package com.yy.sdk.module.msg;

class EmojiSrcDownloadedTask implements Runnable {
    final EmojiSrcDownloadListener listener;

    EmojiSrcDownloadedTask(EmojiSrcDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.manager.notifyInitFinished();
    }
}
