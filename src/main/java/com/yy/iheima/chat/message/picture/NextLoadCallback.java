/*
 * Handles the results of a newer-picture load. An empty batch with a real loadId calls
 * loadPictures again with 0, the activity's nextLoadId and this same callback, so the scan keeps
 * walking until it finds pictures or runs out of rows. A non-empty batch drops the message
 * currently shown and is appended on the UI thread by NextLoadUiTask.
 */
package com.yy.iheima.chat.message.picture;

import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.util.BigoLog;

import java.util.List;

/* 当加载下一张，加载完成回调（加载到的图片插入到列表尾部）*/
class NextLoadCallback implements PictureViewerActivityV2.MessagesLoadedListener{
    final PictureViewerActivityV2 activity;
    final long msgId;

    NextLoadCallback(PictureViewerActivityV2 activity, long msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }


    @Override
    public void onMessagesLoaded(final List<YYPictureMessage> msgs, long loadId) {
        if (activity.isFinishing() || activity.isFinished()) {
            return;
        }
        BigoLog.debug(PictureViewerActivityV2.TAG, "load next callback msgid = " + loadId + "  msgs.size = " + msgs.size());
        if (loadId != -1) {
            if (msgs.isEmpty()) {
                activity.loadPictures(activity.getApplicationContext(),
                        0, activity.nextLoadId, msgId, this);

            } else {
                // Searches for the message the viewer currently shows, so that message is not
                // added a second time.
                int removeIndex = -1;
                for (int index = 0; index < msgs.size(); index++) {
                    if (msgs.get(index).id == ((PictureViewerActivityV2.MessageDataControl) activity.dataControl).getMessage().id) {
                        removeIndex = index;
                        break;
                    }
                }
                if (removeIndex != -1) {
                    msgs.remove(removeIndex);
                }
                activity.runOnUiThread(new NextLoadUiTask(this, msgs));
            }
        }
    }
}
