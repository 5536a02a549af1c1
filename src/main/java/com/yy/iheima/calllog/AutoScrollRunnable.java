/*
 * Advances the fragment's guide pager by one page and posts fragment.refreshRunnable again 3
 * seconds later; if the adapter is null or empty, it does neither.
 */
package com.yy.iheima.calllog;

class AutoScrollRunnable implements Runnable {

    final CallLogFragment fragment ;
    AutoScrollRunnable(CallLogFragment fragment) {
        this.fragment = fragment ;
    }
    @Override
    public void run() {
        if ( fragment.guidePagerAdapter != null && fragment.guidePagerAdapter.getCount() > 0) {
            // The modulo wraps past the last page: with 4 pages, page 3 goes back to page 0.
            fragment.guidePager.setCurrentItem((fragment.guidePager.getCurrentItem() + 1) % fragment.guidePagerAdapter.getCount(), true);
            fragment.uiHandler.postDelayed(fragment.refreshRunnable, 3000L);
        }
    }
}
