/*
 * Queries one chat's message history near a message id, in one of three windows chosen by
 * loadMode, and passes the picture messages it finds to a MessagesLoadedListener. While reading
 * rows it also writes boundary ids into the activity's preLoadId and nextLoadId, which the load
 * callbacks use to continue scanning. The callback also gets the last row's id, or -1 when there
 * is no usable last row, so a real id with an empty list means rows existed but held no other
 * picture message.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.database.Cursor;

import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.util.BigoLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sg.bigo.content.HistoryProvider;

/** 加载图片任务 */
class LoadPicturesTask implements Runnable {

    final PictureViewerActivityV2 activity;
    final int loadMode;
    final long chatId;
    final long msgId;
    final Context context;
    final PictureViewerActivityV2.MessagesLoadedListener callback;

    LoadPicturesTask(PictureViewerActivityV2 activity, int loadMode, long chatId, long msgId, Context ctx,
                     PictureViewerActivityV2.MessagesLoadedListener cb) {
        this.activity = activity;
        this.loadMode = loadMode;
        this.chatId = chatId;
        this.msgId = msgId;
        this.context = ctx;
        this.callback = cb;
    }


    @Override
    public void run() {
        String selection = null;
        String[] args = null;

        // 0: messages after msgId, 1: messages before msgId, 2: messages around msgId
        if (loadMode == 0) {
            selection = "chat_id = ? AND _id > ? ";
            args = new String[]{String.valueOf(chatId), String.valueOf(msgId)};
            BigoLog.debug(PictureViewerActivityV2.TAG, "select next  msgid = " + msgId);
        } else if (loadMode == 1) {
            selection = "chat_id = ? AND _id < ? ";
            args = new String[]{String.valueOf(chatId), String.valueOf(msgId)};
            BigoLog.debug(PictureViewerActivityV2.TAG, "select pre  msgid = " + msgId);
        } else if (loadMode == 2) {
            selection = "chat_id = ? AND _id < ? AND _id >= ? ";
            // Mode 2 takes a window of ids around msgId: for msgId 100 the bounds are _id >= 95
            // and _id < 105, that is ids 95 to 104.
            args = new String[]{String.valueOf(chatId), String.valueOf(msgId + 5), String.valueOf(msgId - 5)};
            BigoLog.debug(PictureViewerActivityV2.TAG, "select middle  msgid = " + msgId);
        }

        List<YYPictureMessage> msgs = new ArrayList<YYPictureMessage>();
        long loadId = -1;
        // The row limit rides inside the sort-order argument. Mode 0 sorts ascending, so it gets
        // the ten ids just above msgId. Modes 1 and 2 sort descending, so mode 1 gets the ten ids
        // just below msgId and mode 2 starts from the top of its window.
        String order = "_id" + (loadMode == 0 ? "" : " DESC") + " limit 10";
        Cursor cursor = context.getContentResolver().query(HistoryProvider.messagesUri,
                null,
                selection,
                args, order);
        if (cursor != null) {
            BigoLog.debug(PictureViewerActivityV2.TAG, "select cursor.getCount " + cursor.getCount());
            while (cursor.moveToNext()) {
                YYMessage msg = MessageDbUtils.cursorToMessage(cursor);
                if (msg != null) {
                    BigoLog.debug(PictureViewerActivityV2.TAG, "select item id = " + msg.id);
                    // The last row is the one farthest from msgId in modes 0 and 1, and the lowest
                    // id in mode 2, so its id becomes the point from which the scan continues in
                    // that direction.
                    if (cursor.isLast()) {
                        loadId = msg.id;
                        if (loadMode == 1) {
                            activity.preLoadId = loadId;
                        } else if (loadMode == 0) {
                            activity.nextLoadId = loadId;
                        } else if (loadMode == 2) {
                            activity.preLoadId = loadId;
                        }
                    } else {
                        // In mode 2 the first row holds the highest id in the window and becomes
                        // the start point for newer pictures; a single-row result sets only
                        // preLoadId.
                        if (cursor.isFirst() &&
                                loadMode == 2) {
                            activity.nextLoadId = msg.id;
                        }
                    }
                    int type = YYMessage.getMessageType(msg.content);
                    // only picture messages other than the current one
                    if (msgId != msg.id && type == 1) {
                        msgs.add((YYPictureMessage) msg);
                    }
                }
            }
            cursor.close();
        }
        // Mode 1 rows arrive newest first, so they are flipped into ascending id order; mode 2
        // results stay in descending order.
        if (loadMode == 1) {
            Collections.reverse(msgs);
        }

        if (callback != null) {
            callback.onMessagesLoaded(msgs, loadId);
        }
    }
}
