/*
 * Handles the page's invite request by logging the action and uri, then calling
 * DialBackUtils.checkNetworkAndShare on the web page activity.
 */
package com.yy.iheima.settings;

import com.yy.iheima.chat.call.DialBackUtils;
import com.yy.sdk.util.Logger;

class OpenInviteDialogTask implements Runnable {

    final WebPageActivity.OpenApp openApp;

    final String action;

    final String uri;

    OpenInviteDialogTask(WebPageActivity.OpenApp openApp, String action, String uri) {
        this.openApp = openApp;
        this.action = action;
        this.uri = uri;
    }

    @Override
    public void run() {
        Logger.i("lorlator-app", "OpenInviteDialog -> " + action + " , uri: " + uri);
        // action and uri are only logged; neither of them reaches the share call.
        DialBackUtils.checkNetworkAndShare(openApp.activity);
    }
}
