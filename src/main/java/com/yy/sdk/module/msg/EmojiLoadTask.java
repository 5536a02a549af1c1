/*
 * Runnable that calls notifyDownloadFinished on the given manager directly, with no download
 * listener involved.
 */
package com.yy.sdk.module.msg;

class EmojiLoadTask implements Runnable {
    final CustomEmojiManager manager;

    EmojiLoadTask(CustomEmojiManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.notifyDownloadFinished();
    }
}
