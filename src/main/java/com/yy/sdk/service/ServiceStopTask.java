/*
 * Runnable that stops its YYService through stopSelf when it is run.
 */
package com.yy.sdk.service;

class ServiceStopTask implements Runnable {
    final YYService service;

    ServiceStopTask(YYService svc) {
        this.service = svc;
    }

    @Override
    public void run() {
        this.service.stopSelf();
    }
}
