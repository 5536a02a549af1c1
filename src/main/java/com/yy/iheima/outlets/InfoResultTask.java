/*
 * Main-thread task that hands the uid-to-contact map built by a UserInfoResponse to its callback,
 * skipped when no callback is set.
 */
package com.yy.iheima.outlets;

import java.util.HashMap;

class InfoResultTask implements Runnable {

    final UserInfoResponse owner;
    final HashMap users;

    InfoResultTask(UserInfoResponse response, HashMap m) {
        owner = response;
        users = m;
    }

    @Override
    public void run() {
        if (owner.callback != null)
            owner.callback.onUserInfos(users);
    }
}
