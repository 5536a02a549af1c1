/*
 * Runnable, posted by KickMemberCallback after flag changes, that redraws the activity's member
 * adapter.
 */
package com.yy.iheima.contact;

class MemberAdapterRefreshTask implements Runnable {
    final KickMemberCallback callback;

    MemberAdapterRefreshTask(KickMemberCallback kickMemberCallback) {
        this.callback = kickMemberCallback;
    }

    @Override
    public void run() {
        this.callback.activity.adapter.notifyDataSetChanged();
    }
}
