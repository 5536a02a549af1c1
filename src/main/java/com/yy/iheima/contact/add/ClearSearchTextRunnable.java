/*
 * A Runnable that, when run, sets the search activity's searchEdit text to an empty string.
 */
package com.yy.iheima.contact.add;

class ClearSearchTextRunnable implements Runnable {

    final AddFriendSearchActivity activity;

    ClearSearchTextRunnable(final AddFriendSearchActivity searchActivity) {
        activity= searchActivity;
    }

    @Override
    public void run() {
        activity.searchEdit.setText("");
    }
}
