/*
 * Runs on the UI thread with a token result and passes it to the page's getTokenCallBack with
 * status 0, the return code and the token string.
 */
package com.yy.iheima.settings;

import com.yy.sdk.util.Logger;

class NotifyTokenResultTask implements Runnable {


    final TokenCallback callback;
    final int code;
    final String message;

    NotifyTokenResultTask(TokenCallback callback, int code, String message) {
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // the token itself is kept out of the log
        Logger.v("lorlator-app", "requestToken" + "javascript:getTokenCallBack(0," + code + ",'***')");
        // If the activity's web view is null, nothing is delivered; the log line above is written
        // regardless.
        if (callback.task.openApp.activity.webView != null) {
            callback.task.openApp.activity.webView.loadUrl("javascript:getTokenCallBack(0," + code + ",'" + message + "')");
        }
    }
}
