/*
 * Runnable that reaches the activity's adapter through the given MemberAdapter and tells it to
 * redraw from its current data.
 */
package com.yy.iheima.contact;

class AdapterRefreshTask implements Runnable {
    final GroupInfoActivity.MemberAdapter adapter;

    AdapterRefreshTask(GroupInfoActivity.MemberAdapter memberAdapter) {
        this.adapter = memberAdapter;
    }

    @Override
    public void run() {
        this.adapter.activity.adapter.notifyDataSetChanged();
    }
}
