/*
 * Holds a gift-fee result of mixed types, including a byte flag, until run passes index, text,
 * flag, code and extra to onGiftFee.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.AppShareGiftFeeListener;

final class GiftFeeCall implements Runnable {

    final AppShareGiftFeeListener target;
    final int index;
    final String text;
    final byte flag;
    final int code;
    final int extra;

    GiftFeeCall(AppShareGiftFeeListener target, int index, String text, byte flag, int code, int extra) {
        this.target = target;
        this.index = index;
        this.text = text;
        this.flag = flag;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public void run() {
        // The byte flag is passed as-is, so a value built from an int must already fit in a byte,
        // -128 to 127, when the constructor is called.
        try {
            target.onGiftFee(index, text, flag, code, extra);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
