/*
 * Delivers a copied packet to the link's data handler on the handler thread, flagged as link data
 * so that the receiver skips the header.
 */
package com.yy.sdk.lbs;

import java.nio.ByteBuffer;

class LinkDataTask implements Runnable {
    final LbsLink link;
    final int uri;
    final ByteBuffer data;

    LinkDataTask(LbsLink link, int uri, ByteBuffer data) {
        this.link = link;
        this.uri = uri;
        this.data = data;
    }

    @Override
    public void run() {
        link.dataHandler.onData(uri, data, true);
    }
}
