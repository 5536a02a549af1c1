/*
 * Runnable that calls CallLogSearch.bindViews when it runs, so binding can be posted to a handler.
 */
package com.yy.iheima.callhistory;

class DelayedBindTask implements Runnable {
    final CallLogSearch dialog;

    DelayedBindTask(CallLogSearch dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public void run() {
        this.dialog.bindViews();
    }
}
