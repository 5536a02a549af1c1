/*
 * Runs when contact sorting finishes and hands the sorted list to the activity, choosing a
 * sectioned or a flat display by list size.
 */
package com.yy.iheima.chat;

import com.yy.iheima.util.ContactSorter;

import java.util.List;

class AtListLoadCallback implements ContactSorter.Callback {
    final AtSomeoneChooseActivity activity;
    final List list;

    AtListLoadCallback(AtSomeoneChooseActivity pActivity, List pList) {
        this.activity = pActivity;
        this.list = pList;
    }

    @Override
    public void onDone() {
        // Eleven or more entries get section headers and a sectioned update. For example, a list
        // of 10 is shown flat.
        if (this.list.size() > 10) {
            this.activity.insertSectionHeaders(this.list);
            this.activity.updateList(this.list, true);
            return;
        }
        this.activity.updateList(this.list, false);
    }
}
