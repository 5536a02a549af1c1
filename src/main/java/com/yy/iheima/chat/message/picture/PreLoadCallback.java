/*
 * Handles the results of an older-picture load. With no rows it falls back to loadPictures with 0,
 * nextLoadId and the activity's nextLoadCallback, but only while isPageLoading is set. An empty
 * batch with a real loadId retries with 1 and preLoadId. Otherwise it clears isPageLoading,
 * prepends the pictures and posts PreLoadUiTask.
 */
package com.yy.iheima.chat.message.picture;

import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.util.BigoLog;

import java.util.List;

/** 当加载前一张，加载完成回调（加载到的图片插入到列表头部） */
class PreLoadCallback implements PictureViewerActivityV2.MessagesLoadedListener {
    final PictureViewerActivityV2 activity;
    final long msgId;

    PreLoadCallback(PictureViewerActivityV2 activity, long msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override
    public void onMessagesLoaded(final List<YYPictureMessage> msgs, long loadId) {
        if (activity.isFinishing() || activity.isFinished()) {
            return;
        }
        BigoLog.debug(PictureViewerActivityV2.TAG, "load pre callback msgid = " + loadId + "  msgs.size = " + msgs.size());
        if (loadId == -1) {
            if (activity.isPageLoading) {
                activity.loadPictures(activity.getApplicationContext(),
                        0, activity.nextLoadId, msgId, activity.nextLoadCallback);
            }
        } else {
            if (msgs.isEmpty()) {
                activity.loadPictures(activity.getApplicationContext(),
                        1, activity.preLoadId, msgId, this);

            } else {
                if (activity.isPageLoading) {
                    activity.isPageLoading = false;
                }
                ((PictureViewerActivityV2.MessageDataControl) activity.dataControl).getItems().addAll(0, msgs);
                activity.runOnUiThread(new PreLoadUiTask(this, msgs));
            }
        }
    }
}
