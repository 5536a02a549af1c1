/*
 * Once section counts are ready, shows the list with the section flag taken from the
 * ListUpdateTask that created this callback.
 */
package com.yy.iheima.chat;

class ListUpdateCallback implements SectionedContactAdapter.SectionCountListener {
    final ListUpdateTask task;

    ListUpdateCallback(ListUpdateTask pTask) {
        this.task = pTask;
    }

    @Override
    public void onSectionCountsReady() {
        this.task.activity.showList(this.task.showSections);
    }
}
