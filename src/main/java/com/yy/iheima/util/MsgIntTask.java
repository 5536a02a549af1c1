/*
 * Runnable that holds a listener and two ints and, when the main Handler runs it, calls onIntEvent
 * with them in the same order.
 */
package com.yy.iheima.util;

class MsgIntTask implements Runnable {
    final MsgEditingHelper.MsgEventListener listener;
    final int firstValue;
    final int secondValue;

    MsgIntTask(MsgEditingHelper.MsgEventListener listener, int firstValue, int secondValue) {
        super();
        this.listener = listener;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void run() {
        listener.onIntEvent(firstValue, secondValue);
    }
}
