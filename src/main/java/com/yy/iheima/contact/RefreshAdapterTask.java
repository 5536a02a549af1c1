/*
 * Posted by ContactsUpdateTask through the activity's handler to recompute the adapter's section
 * counts.
 */
package com.yy.iheima.contact;

class RefreshAdapterTask implements Runnable{
    final ContactsUpdateTask task;

    RefreshAdapterTask(final ContactsUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.adapter.refreshSectionCounts();
    }
}
