/*
 * Applies a batch user-info lookup to the blacklist search screen on the UI thread.
 */
package com.yy.iheima.settings;

import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

class BlacklistUserInfoRunnable implements Runnable {
    final BlacklistUserInfoCallback outer;
    final int[] ids;
    final AppUserInfoMap[] infos;

    BlacklistUserInfoRunnable(BlacklistUserInfoCallback outer1, int[] ids1, AppUserInfoMap[] infos1) {
        this.outer = outer1;
        this.ids = ids1;
        this.infos = infos1;
    }

    @Override
    public void run() {
        // A null or empty id list clears the stored result, makes the animator visible and shows
        // its child at index 1.
        if (ids == null || ids.length < 1) {
            this.outer.activity.searchResult = null;
            this.outer.activity.resultAnimator.setVisibility(0);
            this.outer.activity.resultAnimator.setDisplayedChild(1);
            return;
        }
        // Only the first id and its info are used; infos is expected to hold an entry at index 0
        // whenever ids does.
        AddBlacklistActivity.handleUserInfo(this.outer.activity, ids[0], infos[0]);
    }
}
