/*
 * Runnable that runs the buddy-version handling for one batch of uids and their info maps on the
 * handler it was posted to.
 */
package com.yy.iheima.outlets;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

class UserInfoTask implements Runnable {
    final UserInfoCallback callback;
    final int[] uids;
    final AppUserInfoMap[] userInfoMaps;

    UserInfoTask(UserInfoCallback userInfoCallback, int[] uids, AppUserInfoMap[] appUserInfoMapArr) {
        this.callback = userInfoCallback;
        this.uids = uids;
        this.userInfoMaps = appUserInfoMapArr;
    }

    @Override
    public void run() {
        try {
            this.callback.outlet.handleBuddyVersions(this.uids, this.userInfoMaps);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }
}
