/*
 * Runs on the handler thread after a link connects and tells the link's manager, unless the link
 * was closed after this task was posted.
 */
package com.yy.sdk.lbs;

import com.yy.sdk.linkd.DebugLog;

class LinkConnectedTask implements Runnable {
    final LbsLink link;
    
    LinkConnectedTask(LbsLink link) {
        this.link = link;
    }

    @Override
    public void run() {
        if (!link.closed) {
            DebugLog.log("linkd-debug", "[LbsLink]notify LinkManager#onConnected");
            link.manager.onLinkConnected(link);
        }
    }        
}
