/*
 * Defers one user-status event: the channel, reason byte and state int given at construction reach
 * module.onUserStatusChanged unchanged and in the same order.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

class ChatRoomIdTask implements Runnable {
    final long channel;
    final byte reason;
    final int state;
    final GroupEventDispatcher dispatcher;

    ChatRoomIdTask(GroupEventDispatcher dispatcher, long channel, byte reason, int state) {
        this.dispatcher = dispatcher;
        this.channel = channel;
        this.reason = reason;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            // Only RemoteException is caught; a null module makes this line throw
            // NullPointerException out of run.
            this.dispatcher.module.onUserStatusChanged(this.channel, this.reason, this.state);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
