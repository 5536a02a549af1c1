/*
 * Main-thread task that reports an error to the owning response's callback when one is set.
 */
package com.yy.iheima.outlets;

class InfoErrorTask implements Runnable {

    final UserInfoResponse owner;

    InfoErrorTask(UserInfoResponse response) {
        owner = response;
    }

    @Override
    public void run() {
        if (owner.callback != null)
            owner.callback.onError();

    }
}
