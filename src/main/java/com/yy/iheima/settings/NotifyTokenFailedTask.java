/*
 * Runs on the UI thread after a token request fails and calls the page's getTokenCallBack with
 * status 1, code 0 and an empty token.
 */
package com.yy.iheima.settings;

import com.yy.sdk.util.Logger;

class NotifyTokenFailedTask implements Runnable {

    final TokenCallback callback;

    NotifyTokenFailedTask(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Nothing is done once the web view is gone.
        if (callback.task.openApp.activity.webView != null) {
            Logger.v("lorlator-app", "requestToken" + "javascript:getTokenCallBack(1,0,')");
            callback.task.openApp.activity.webView.loadUrl("javascript:getTokenCallBack(1,0,'')");
        }
    }
}
