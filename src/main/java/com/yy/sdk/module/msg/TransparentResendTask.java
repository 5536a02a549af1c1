/*
 * Periodic check of TransparentTransmitter's unacknowledged messages, run on the main handler
 * while any are pending. Holding the pendingMsgs lock, it expires messages past their timeout and
 * tells every listener with status 13. It resends the others once their resend time has passed.
 * Afterwards it either stops the check or reposts itself in 1000 ms.
 */
package com.yy.sdk.module.msg;

import android.os.RemoteException;

import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.nio.Buffer;
import java.util.Iterator;

class TransparentResendTask implements Runnable {
    final TransparentTransmitter transmitter;

    TransparentResendTask(TransparentTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        synchronized (this.transmitter.pendingMsgs) {
            Iterator<TransparentTransmitter.PendingMsg> i = this.transmitter.pendingMsgs.iterator();
            while (i.hasNext()) {
                TransparentTransmitter.PendingMsg pendingMsg = i.next();
                // Expiry is tested before resend. For example, a message sent at 10000 with
                // timeout 9000 is removed on the first tick after 19000.
                if (pendingMsg.sendTime + ((long) pendingMsg.timeout) < now) {
                    i.remove();
                    int count = this.transmitter.listeners.beginBroadcast();
                    for (int j = 0; j < count; j++) {
                        TransparentTransmitListener listener = this.transmitter.listeners.getBroadcastItem(j);
                        try {
                            listener.onTransparentData(pendingMsg.msgId, 13);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    this.transmitter.listeners.finishBroadcast();
                } else if (pendingMsg.nextResendTime < now) {
                    ((Buffer) pendingMsg.payload).rewind();
                    Logger.v(TransparentTransmitter.logTag, "sendCheckTask resend msgid=" + pendingMsg.msgId);
                    this.transmitter.linkdSender.send(pendingMsg.payload);
                    // Resends are spaced timeout/maxRetries apart, e.g. 9000/3 = 3000 ms, but are
                    // only checked once per 1000 ms tick.
                    pendingMsg.nextResendTime += (long) (pendingMsg.timeout / pendingMsg.maxRetries);
                }
            }
            if (this.transmitter.pendingMsgs.isEmpty()) {
                this.transmitter.stopCheckTask();
            } else {
                MainHandler.getHandler().postDelayed(this.transmitter.checkTask, 1000L);
            }
        }
    }
}
