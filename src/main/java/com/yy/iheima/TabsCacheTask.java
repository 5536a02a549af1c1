/*
 * When run, shows the friend-request notice using the tabs screen's application context.
 */
package com.yy.iheima;

import com.yy.iheima.content.FriendRequestUtils;

class TabsCacheTask implements Runnable {
    final FragmentTabs tabs;

    TabsCacheTask(FragmentTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public void run() {
        FriendRequestUtils.showRequestNotice(tabs.getApplicationContext());
    }
}
