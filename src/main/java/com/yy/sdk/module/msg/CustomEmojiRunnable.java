/*
 * Runnable that, when run, tells its CustomEmojiManager that initialization has finished.
 */
package com.yy.sdk.module.msg;

class CustomEmojiRunnable implements Runnable {

    final CustomEmojiManager manager;

    CustomEmojiRunnable(CustomEmojiManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.notifyInitFinished();
    }
}
