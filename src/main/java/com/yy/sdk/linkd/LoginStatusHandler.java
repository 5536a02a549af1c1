package com.yy.sdk.linkd;

import android.os.RemoteException;

import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;

/**
 * The server's answer (uri 5143) to the logout request that LinkdManager.logout sends: with
 * result 200 (or no result) the account is logged out, so the connection is closed and the cookie
 * forgotten, and the waiting callback hears success; another result is its failure reason.
 */
class LoginStatusHandler implements LinkdHandler {
    static final int URI_LOGOUT_RES = 5143;
    final LinkdManager manager;

    LoginStatusHandler(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onData(int uri, ByteBuffer data, boolean hasHeader) {
        manager.unregisterHandler(URI_LOGOUT_RES, this);
        manager.handler.removeCallbacks(manager.loginTimeoutTask);
        if (hasHeader) {
            ProtoPacker.skipHeader(data);
        }
        int resCode = data.remaining() >= 4 ? data.getInt() : 200;
        ServiceCallback2 callback = manager.serviceCallback;
        manager.serviceCallback = null;
        if (resCode == 200) {
            manager.disconnect();
            SDKUserData account = manager.getUserData();
            account.cookie = null;
            account.save();
        }
        if (callback == null) {
            return;
        }
        try {
            if (resCode == 200) {
                callback.onSuccess();
            } else {
                callback.onFailure(resCode);
            }
        } catch (RemoteException e) {
            Logger.e("lorlator-linkd", "logout callback failed", e);
        }
    }
}
