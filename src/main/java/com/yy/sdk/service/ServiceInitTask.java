/*
 * Initializes the SDK config with the service's application context, publishes it on
 * YYService.sdkConfig, then refreshes the badge at once.
 */
package com.yy.sdk.service;

import com.yy.sdk.util.SdkConfig;

class ServiceInitTask implements Runnable {
    final YYService service;

    ServiceInitTask(YYService svc) {
        service = svc;
    }

    @Override
    public void run() {
        SdkConfig.init(service.getApplicationContext());
        YYService.sdkConfig = SdkConfig.get();

        NotificationHelper.updateBadgeImmediately(service.getApplicationContext());
    }
}
