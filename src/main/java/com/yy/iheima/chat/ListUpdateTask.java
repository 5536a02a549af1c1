/*
 * Loads a new item list into the adapter and shows it, first counting sections when the list is
 * sectioned.
 */
package com.yy.iheima.chat;

import java.util.List;

class ListUpdateTask implements Runnable {
    final AtSomeoneChooseActivity activity;
    final List list;
    final boolean showSections;

    ListUpdateTask(AtSomeoneChooseActivity pActivity, List pList, boolean pShowSections) {
        this.activity = pActivity;
        this.list = pList;
        this.showSections = pShowSections;
    }

    @Override
    public void run() {
        this.activity.adapter.setItems(this.list);
        // A sectioned list waits for the count to finish, since getPositionForSection reads
        // sectionCounts. A flat list is shown at once.
        if (this.showSections) {
            this.activity.adapter.countSections(new ListUpdateCallback(this));
        } else {
            this.activity.showList(this.showSections);
        }
    }
}
