/*
 * Sets the filter's dialCallButton back to enabled; the button is read from the filter when the
 * runnable runs.
 */
package com.yy.iheima.contact.filter;

class EnableViewRunnable implements Runnable {
    final DialFilterHelper filter;

    EnableViewRunnable(DialFilterHelper filter2) {
        this.filter = filter2;
    }

    @Override
    public void run() {
        this.filter.dialCallButton.setEnabled(true);
    }
}
