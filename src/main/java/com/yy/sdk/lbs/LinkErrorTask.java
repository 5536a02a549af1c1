/*
 * Reports a link error to the link's manager on the handler thread.
 */
package com.yy.sdk.lbs;

class LinkErrorTask implements Runnable {
    final LbsLink link;
    
    LinkErrorTask(LbsLink link) {
        this.link = link;
    }

    @Override
    public void run() {
        link.manager.onLinkError(link);
    }        
}
