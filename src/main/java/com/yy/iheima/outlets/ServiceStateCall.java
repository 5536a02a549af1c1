/*
 * Success path for a ServiceStateListener: run calls onSuccess with text then code, the same order
 * the constructor took them; a RemoteException is printed and ignored.
 */
package com.yy.iheima.outlets;

import android.os.RemoteException;

import com.yy.sdk.service.ServiceStateListener;

final class ServiceStateCall implements Runnable {

    final ServiceStateListener target;
    final String text;
    final int code;

    ServiceStateCall(ServiceStateListener target, String text, int code) {
        this.target = target;
        this.text = text;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            target.onSuccess(text, code);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
