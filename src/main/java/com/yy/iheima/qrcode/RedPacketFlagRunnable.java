/*
 * Runnable whose only effect is setting the red-packet activity's sendRequest flag to true.
 */
package com.yy.iheima.qrcode;

class RedPacketFlagRunnable implements Runnable {
    final QRCodeRedPacketActivity activity;

    RedPacketFlagRunnable(QRCodeRedPacketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendRequest = true;
    }
}
