/*
 * Asks UserOutlets for an auth token. The reply comes back through a TokenCallback that holds this
 * task and forwards the result to the page.
 */
package com.yy.iheima.settings;

import com.yy.iheima.outlets.UserOutlets;
import com.yy.sdk.util.Logger;

class RequestTokenTask implements Runnable {

    final WebPageActivity.OpenApp openApp;

    RequestTokenTask(WebPageActivity.OpenApp openApp) {
        this.openApp = openApp;
    }

    @Override
    public void run() {
        Logger.v("lorlator-app", "requestToken");
        UserOutlets.getAuthToken(new TokenCallback(this));
    }
}
