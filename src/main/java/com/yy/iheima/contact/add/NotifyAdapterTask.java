/*
 * UI-thread follow-up of ContactInfoLoadTask; it tells the adapter its contact infos changed so
 * the rows redraw.
 */
package com.yy.iheima.contact.add;

class NotifyAdapterTask implements Runnable {
    final ContactInfoLoadTask task;

    NotifyAdapterTask(ContactInfoLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.parent.notifyDataSetChanged();
    }
}
