/*
 * When run, passes its two captured ints and text unchanged to showDialbackSuggestToast on the
 * tabs screen, in constructor order.
 */
package com.yy.iheima;

class TabsStatusTask implements Runnable {
    final FragmentTabs tabs;
    final int first;
    final int second;
    final String text;

    TabsStatusTask(FragmentTabs tabs, int first, int second, String text) {
        this.tabs = tabs;
        this.first = first;
        this.second = second;
        this.text = text;
    }

    @Override
    public void run() {
        tabs.showDialbackSuggestToast(first, second, text);
    }
}
