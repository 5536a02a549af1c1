/*
 * A runnable posted to the main-thread handler that hands the decoded bitmap and its path to the
 * load's callback. The bitmap is null when decoding failed.
 */
package com.yy.iheima.image;

import android.graphics.Bitmap;

class DeliverTask implements Runnable {
    final LoadTask task;
    final Bitmap bitmap;
    DeliverTask(LoadTask loadTask, Bitmap bitmap) {
        super();
        this.task = loadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if(task.callback != null) task.callback.onImageLoaded(bitmap, task.path);
    }

}
