/*
 * Error report for a gift-fee request; unlike most error calls here it carries an index and a
 * string rather than a numeric code, both handed to onError when run executes.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.dialback.AppShareGiftFeeListener;

final class GiftFeeErrorCall implements Runnable {

    final AppShareGiftFeeListener target;
    final int index;
    final String text;

    GiftFeeErrorCall(AppShareGiftFeeListener target, int index, String text) {
        this.target = target;
        this.index = index;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            target.onError(index, text);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
