/*
 * Runnable that hands a user-info map to the OfficialUserResponse's callback. It checks for null
 * when it runs rather than when it is posted.
 */
package com.yy.iheima.outlets;

import java.util.HashMap;

class OwnerMapCallbackTask implements Runnable {
    final OfficialUserResponse owner;
    final HashMap userInfo;

    OwnerMapCallbackTask(OfficialUserResponse officialUserResponse, HashMap hashMap) {
        this.owner = officialUserResponse;
        this.userInfo = hashMap;
    }

    @Override
    public void run() {
        if (this.owner.callback != null) {
            this.owner.callback.onUserInfos(this.userInfo);
        }
    }
}
