/*
 * Finishes a linkd connect attempt once its login answers. It drops a stale attempt and reports
 * the outcome and elapsed time to statCallback. It then installs the connection, retries on the
 * next pooled address, or reports failure through the manager.
 */
package com.yy.sdk.linkd;

import android.os.SystemClock;

import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.util.Logger;

/**
 * Ends a linkd connect attempt when its login answers: a logged-in connection becomes the current
 * one; a link that failed moves on to the next linkd address while one is left; any other answer
 * is the connect's failure reason.
 */
class LinkdConnectCallback implements LinkdConnection.LoginCallback {
    final LinkdManager manager;
    /**
     * Taken when the callback is built, so the reported duration runs from then to the login
     * answer; uptime does not count deep sleep.
     */
    private final long start = SystemClock.uptimeMillis();

    LinkdConnectCallback(LinkdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLoginResult(LinkdConnection connection, int resCode) {
        // Checking and clearing connecting under the manager's lock lets only the pending attempt
        // go on, and its connect timeout is cancelled so it cannot also fire.
        synchronized (manager) {
            if (connection != manager.connecting) {
                // A newer attempt replaced this one.
                connection.close(19);
                return;
            }
            manager.handler.removeCallbacks(manager.connTimeoutTask);
            manager.connecting = null;
        }
        int reason = 0;
        if (resCode != 200) {
            // REASON_LINK_ERROR passes through unchanged, any other failing server result is
            // mapped through LoginResCode, and success keeps reason 0.
            reason = resCode == LinkdConnection.REASON_LINK_ERROR ? resCode
                    : LoginResCode.toErrorCode(LoginResCode.fromValue(resCode));
        }
        if (manager.statCallback != null) {
            manager.statCallback.onConnectStat(resCode == 200, reason, SystemClock.uptimeMillis() - start);
        }
        if (resCode == 200) {
            manager.onLoginSuccess2(connection);
            manager.notifyConnectResult(true, 0);
            return;
        }
        Logger.w("lorlator-linkd", "linkd login failed on " + connection + ", res=" + resCode);
        manager.onDisconnected(connection, reason);
        // Only a link failure with an address still left in LinkdIpPool tries again, and in that
        // case no connect result is reported yet.
        if (reason == LinkdConnection.REASON_LINK_ERROR && LinkdIpPool.hasAddr()) {
            manager.doConnect();
            return;
        }
        manager.notifyConnectResult(false, reason);
    }
}
