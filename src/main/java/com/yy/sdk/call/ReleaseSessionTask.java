/*
 * Runs onUIAliveTimeout while holding the lock of the CallManager3's session object, and does
 * nothing when that session is null.
 */
package com.yy.sdk.call;

class ReleaseSessionTask implements Runnable {
    final CallManager3 session;

    ReleaseSessionTask(CallManager3 session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (this.session.session != null) {
            synchronized (this.session.session) {
                this.session.onUIAliveTimeout();
            }
        }
    }
}
