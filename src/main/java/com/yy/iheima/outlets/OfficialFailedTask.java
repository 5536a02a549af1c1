/*
 * Main-thread task that reports a failed official-account query to the caller's callback through
 * onError.
 */
package com.yy.iheima.outlets;

class OfficialFailedTask implements Runnable {

    final OfficialUserResponse owner;

    OfficialFailedTask(OfficialUserResponse response) {
        owner = response;
    }

    @Override
    public void run() {
        if (owner.callback != null)
            owner.callback.onError();

    }
}
