/*
 * Switches the hold-to-find screen between results and the loading layout using the adapter's
 * count: any result shows the list, and none shows the loading layout with a nothing-found
 * message.
 */
package com.yy.iheima.contact.add;

import sg.bigo.R;

class NeighborListUpdateTask implements Runnable {
    final HoldToFindFriendFragment fragment;

    NeighborListUpdateTask(HoldToFindFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.resultAdapter.getCount() > 0) {
            this.fragment.loadingLayout.setVisibility(8);
            this.fragment.resultLayout.setVisibility(0);
            return;
        }
        this.fragment.emptyText.setText(R.string.s_hold_find_none);
        this.fragment.loadingLayout.setVisibility(0);
        this.fragment.resultLayout.setVisibility(8);
    }
}
