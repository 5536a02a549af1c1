/*
 * Runnable that reports onError to the OfficialUserResponse's callback if one is set when it runs.
 */
package com.yy.iheima.outlets;

class OwnerReadyNotifyTask implements Runnable {
    final OfficialUserResponse owner;

    OwnerReadyNotifyTask(OfficialUserResponse officialUserResponse) {
        this.owner = officialUserResponse;
    }

    @Override
    public void run() {
        if (this.owner.callback != null) {
            this.owner.callback.onError();
        }
    }
}
