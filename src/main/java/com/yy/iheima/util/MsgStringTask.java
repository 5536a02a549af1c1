/*
 * Runnable that holds a listener, an int code and a string, and calls onStringEvent with them when
 * the main Handler runs it.
 */
package com.yy.iheima.util;

class MsgStringTask implements Runnable {
    final MsgEditingHelper.MsgEventListener listener;
    final int code;
    final String data;

    MsgStringTask(MsgEditingHelper.MsgEventListener listener, int code, String data) {
        super();
        this.listener = listener;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        listener.onStringEvent(code, data);
    }
}
