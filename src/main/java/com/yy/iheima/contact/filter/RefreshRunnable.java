/*
 * Asks the filter to look up its current searchKey; the key is read when the runnable runs, not
 * when it was created.
 */
package com.yy.iheima.contact.filter;

class RefreshRunnable implements Runnable {
    final DialFilterHelper filter;

    RefreshRunnable(DialFilterHelper filter2) {
        this.filter = filter2;
    }

    @Override
    public void run() {
        this.filter.requestPhoneLookup(this.filter.searchKey);
    }
}
