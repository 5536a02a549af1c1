/*
 * Main-thread task that reports a failed version query to the callback as onTimeout.
 */
package com.yy.iheima.outlets;

class VersionFailedTask implements Runnable{

    final VersionResponse owner;

    VersionFailedTask(VersionResponse response) {
        owner = response;
    }

    @Override
    public void run() {
        if (owner.callback != null)
            owner.callback.onTimeout();

    }
}
