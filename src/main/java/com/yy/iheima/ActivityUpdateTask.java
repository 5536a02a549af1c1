/*
 * Deferred progress dialog: when run, passes the three captured ints to showProgressDialogWithMax
 * in constructor order.
 */
package com.yy.iheima;

class ActivityUpdateTask implements Runnable {
    final BaseActivity activity;
    final int first;
    final int second;
    final int third;

    ActivityUpdateTask(BaseActivity activity, int first, int second, int third) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        activity.showProgressDialogWithMax(first, second, third);
    }
}
