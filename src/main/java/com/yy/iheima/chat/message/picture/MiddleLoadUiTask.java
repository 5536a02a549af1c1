/*
 * Merges around-message results into the viewer's item list on the UI thread while keeping the
 * picture currently shown on screen.
 */
package com.yy.iheima.chat.message.picture;

import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.util.BigoLog;

import java.util.List;

class MiddleLoadUiTask implements Runnable {

    final MiddleLoadCallback owner;
    final List messages;
    MiddleLoadUiTask(MiddleLoadCallback owner, List msgs) {
        this.owner = owner;
        this.messages = msgs;
    }


    @Override
    public void run() {
        // Starts at the current pager position and grows by one for each older picture put at the
        // front, so it ends as the shown picture's new index.
        int originSize = owner.activity.pagerAdapter.getCurrentPosition();
        List<YYPictureMessage> msgs = ((PictureViewerActivityV2.MessageDataControl) owner.activity.dataControl).getItems();
        boolean isNextMsg = false;
        int newerCount = 0;
        for (Object m : messages) {
            YYPictureMessage msg = (YYPictureMessage) m;
            BigoLog.debug(PictureViewerActivityV2.TAG, "loading middle callback msd id = " + msg.id);
            if (msg.id > ((PictureViewerActivityV2.MessageDataControl) owner.activity.dataControl).getMessage().id) {
                // When results come in descending id order, as mode 2 queries return them,
                // inserting at size - newerCount keeps newer pictures ascending. For example,
                // items [100] with results 104 and 102 become [100, 104] and then [100, 102, 104].
                msgs.add(msgs.size() - newerCount, msg);
                newerCount++;
            } else {
                msgs.add(0, msg);
                originSize++;
                isNextMsg = true;
            }
        }
        // preloadAround(0) is requested only when no older picture was merged.
        if (!isNextMsg) {
            owner.activity.preloadAround(0);
        }

        if (originSize != owner.activity.pagerAdapter.getCurrentPosition()) {
            owner.activity.reloadCachedBitmaps(owner.activity.viewPager);
            owner.activity.pagerAdapter.notifyDataSetChanged();
            owner.activity.viewPager.setCurrentItem(originSize, false);
        } else {
            owner.activity.pagerAdapter.notifyDataSetChanged();
        }
    }
}
