/*
 * Runnable that only calls notifyDataSetChanged on the fragment's contactAdapter; the list
 * redraws, so it has to run on the main thread.
 */
package com.yy.iheima.contact;

/**
 * Posted when the friends are loaded: the all-contacts rows are drawn again with their friend
 * infos.
 */
final class AdapterUpdatedRunnable implements Runnable {
    final AllContactFragment fragment;

    AdapterUpdatedRunnable(AllContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.contactAdapter.notifyDataSetChanged();
    }
}
