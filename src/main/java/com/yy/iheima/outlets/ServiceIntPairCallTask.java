/*
 * Passes two stored ints to ServiceIntPairCallback.onResult in order when run; no exception is
 * caught here, so anything onResult throws leaves run.
 */
package com.yy.iheima.outlets;

import com.yy.sdk.service.ServiceIntPairCallback;

final class ServiceIntPairCallTask implements Runnable {
    final ServiceIntPairCallback callback;
    final int code1;
    final int code2;

    ServiceIntPairCallTask(ServiceIntPairCallback cb, int code1, int code2) {
        this.callback = cb;
        this.code1 = code1;
        this.code2 = code2;
    }

    @Override
    public void run() {
        this.callback.onResult(this.code1, this.code2);
    }
}
