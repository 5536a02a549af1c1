/*
 * Refreshes the pager after older pictures were prepended and moves the selection by the number
 * added, so the same picture stays shown. For example, at position 0 with four new pictures it
 * selects 4.
 */
package com.yy.iheima.chat.message.picture;

import java.util.List;

class PreLoadUiTask implements Runnable {

    final PreLoadCallback owner;
    final List messages;

    PreLoadUiTask(PreLoadCallback owner, List msgs) {
        this.owner = owner;
        this.messages = msgs;
    }

    @Override
    public void run() {
        owner.activity.reloadCachedBitmaps(owner.activity.viewPager);
        int originCount = owner.activity.pagerAdapter.getCurrentPosition();
        owner.activity.pagerAdapter.notifyDataSetChanged();
        owner.activity.viewPager.setCurrentItem(originCount + messages.size(), false);
    }
}
