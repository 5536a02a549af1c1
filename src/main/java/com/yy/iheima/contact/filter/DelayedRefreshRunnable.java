/*
 * Runs the keypad search again through DialFilterHelper.refreshSearch, so that it can be posted or
 * delayed.
 */
package com.yy.iheima.contact.filter;

/**
 * Runs the keypad search again for the current digits.
 */
class DelayedRefreshRunnable implements Runnable {
    final DialFilterHelper filter;

    DelayedRefreshRunnable(DialFilterHelper filter) {
        this.filter = filter;
    }

    @Override
    public void run() {
        filter.refreshSearch();
    }
}
