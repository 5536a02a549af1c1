/*
 * Appends newer pictures to the viewer's items on the UI thread. It then notifies the adapter and
 * re-selects the current position without animation, because appending at the end does not shift
 * that position.
 */
package com.yy.iheima.chat.message.picture;

import java.util.List;

class NextLoadUiTask implements Runnable {

    final NextLoadCallback owner;
    final List messages;
    NextLoadUiTask(NextLoadCallback owner, List msgs) {
        this.owner = owner;
        this.messages = msgs;
    }

    @Override
    public void run() {
        ((PictureViewerActivityV2.MessageDataControl) owner.activity.dataControl).getItems().addAll(messages);
        owner.activity.pagerAdapter.notifyDataSetChanged();
        owner.activity.viewPager.setCurrentItem(owner.activity.pagerAdapter.getCurrentPosition(), false);
    }
}
