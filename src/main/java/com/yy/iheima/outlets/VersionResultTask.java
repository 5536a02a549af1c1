/*
 * Main-thread task that delivers the uid-to-version map built by VersionResponse to its callback,
 * skipped when no callback is set.
 */
package com.yy.iheima.outlets;

import java.util.HashMap;

class VersionResultTask implements Runnable {

    final VersionResponse owner;
    final HashMap users;

    VersionResultTask(VersionResponse response, HashMap m) {
        owner = response;
        users = m;
    }

    @Override
    public void run() {
        if (owner.callback != null)
            owner.callback.onVersions(users);

    }
}
