/*
 * Receives an around-message load. When the window held rows but no other pictures, it sets
 * isPageLoading and calls preloadAround(0); otherwise it posts MiddleLoadUiTask to merge the
 * pictures on the UI thread.
 */
package com.yy.iheima.chat.message.picture;

import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.util.BigoLog;

import java.util.List;

/** 加载图片完成回调（加载到的图片插入列表中） */
class MiddleLoadCallback implements PictureViewerActivityV2.MessagesLoadedListener {

    final PictureViewerActivityV2 activity;
    MiddleLoadCallback(PictureViewerActivityV2 activity) {
        this.activity = activity;
    }


    @Override
    public void onMessagesLoaded(final List<YYPictureMessage> msgs, long loadId) {
        // Results that arrive after the activity has finished or is finishing are dropped.
        if (activity.isFinished() || activity.isFinishing()) {
            return;
        }
        if (loadId != -1) {
            BigoLog.debug(PictureViewerActivityV2.TAG, "loading middle callback msgid = " + loadId + "   size = " + msgs.size());
            if (msgs.isEmpty()) {
                activity.isPageLoading = true;
                activity.preloadAround(0);
            } else {

                activity.runOnUiThread(new MiddleLoadUiTask(this, msgs));
            }
        }
    }
}
