package com.yy.sdk.linkd;

import com.yy.sdk.service.ServiceCallback2;

/**
 * Answer of an lbs login or linkd address request: on success the account (saved by the lbs
 * task) holds fresh linkd addresses, which the manager now connects to; a failure ends the
 * waiting connect requests with its reason.
 */
class IAppUserCallback extends ServiceCallback2.ServiceCallbackAdapter {
    /** The lbs server gave no linkd address. */
    static final int NO_LINKD_ADDR = 20;
    final LinkdManager manager;

    IAppUserCallback(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        LinkdIpPool.parseIpInfo(manager.getUserData().linkdAddrs);
        if (LinkdIpPool.hasAddr()) {
            manager.doConnect();
        } else {
            manager.notifyConnectResult(false, NO_LINKD_ADDR);
        }
    }

    @Override
    public void onFailure(int reason) {
        manager.notifyConnectResult(false, reason);
    }
}
