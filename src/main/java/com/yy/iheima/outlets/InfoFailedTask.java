/*
 * Main-thread task posted when a batch reply lacks ids or data; it reports onError to any set
 * callback.
 */
package com.yy.iheima.outlets;

class InfoFailedTask implements Runnable {

    final UserInfoResponse owner;

    InfoFailedTask(UserInfoResponse response) {
        owner = response;
    }

    @Override
    public void run() {
        if (owner.callback != null)
            owner.callback.onError();

    }
}
