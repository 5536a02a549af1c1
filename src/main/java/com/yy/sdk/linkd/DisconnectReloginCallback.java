package com.yy.sdk.linkd;

import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;

/**
 * Waits on the password login the manager starts by itself when the server refused the cookie;
 * the requests that were waiting get their answer from that login, so this one only logs it.
 */
class DisconnectReloginCallback extends ServiceCallback2.ServiceCallbackAdapter {
    final LinkdManager manager;

    DisconnectReloginCallback(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        Logger.i("lorlator-linkd", "relogin with password done");
    }

    @Override
    public void onFailure(int reason) {
        Logger.w("lorlator-linkd", "relogin with password failed: " + reason);
    }
}
