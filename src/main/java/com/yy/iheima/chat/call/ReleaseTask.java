/*
 * Runnable that tells GroupCallManager's notify listener an invite was rejected; if the listener
 * is null when it runs, it does nothing.
 */
package com.yy.iheima.chat.call;

class ReleaseTask implements Runnable {
    final GroupCallManager host;

    ReleaseTask(GroupCallManager host) {
        this.host = host;
    }

    @Override
    public void run() {
		if (host.notifyListener != null) {
			host.notifyListener.onInviteRejected();
		}
	}
}
