/*
 * A process-wide sender for album messages. send stores the message, marks it status 10 and
 * registers it with zero pictures done. uploadNext then uploads one picture at a time, each upload
 * callback starting the next. The uploaded map (count done) and messages map (message object) are
 * guarded by the uploaded lock. An album with no entry in uploaded counts as stopped. finish
 * removes the album from both maps. It then either hands the message on with status 1 or stores it
 * with status 5.
 */
package com.yy.iheima.chat.message;

import android.content.Context;
import android.util.Pair;

import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.FileUploadHelper;

import java.util.HashMap;
import java.util.List;

import sg.bigo.content.HistoryProvider;

/**
 * Sends picture albums: the album message is stored as uploading (10), its pictures are uploaded
 * one after another, and when all have their addresses the message goes to the message module. The
 * progress of each album is kept in percent, and an album's upload can be stopped.
 */
public final class AlbumSendManager {

    /**
     * Created lazily under the class lock in getInstance; the context of the first caller is the
     * one kept.
     */
    private static AlbumSendManager instance;

    private final Context context;

    /** Albums being uploaded, by message id, with the number of pictures done. */
    private final HashMap<Long, Integer> uploaded = new HashMap<Long, Integer>();

    private AlbumSendManager(Context context) {
        // The application context is kept, so the singleton holds on to no screen.
        this.context = context.getApplicationContext();
    }

    public static synchronized AlbumSendManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumSendManager(context);
        }
        return instance;
    }

    /** Stores the album and starts uploading its pictures. Returns the message's id, or -1. */
    public long send(YYExpandMessage msg) throws YYServiceUnboundException {
        // An id of -1 means the message could not be stored, and no upload starts.
        msg.id = MessageFacade.sendExpandMessage(msg);
        if (msg.id == -1) {
            return -1;
        }
        msg.status = 10;
        synchronized (uploaded) {
            // The album starts at zero pictures done. This entry is what later steps check for
            // cancellation.
            uploaded.put(msg.id, 0);
        }
        uploadNext(msg);
        return msg.id;
    }

    /** Stops the album's upload. Returns false when it was not being uploaded. */
    public boolean cancel(YYExpandMessage msg) {
        synchronized (uploaded) {
            // Removing the entry stops the album: the next uploadNext call or upload result finds
            // no entry and stops. A picture already in flight still finishes uploading.
            return uploaded.remove(msg.id) != null;
        }
    }

    /** The share of the album's pictures uploaded, 0 to 100. */
    public int getProgress(long id) {
        YYExpandMessageEntityAlbum album = null;
        Integer done;
        synchronized (uploaded) {
            done = uploaded.get(id);
        }
        if (done == null) {
            return 0;
        }
        YYExpandMessage msg = messages.get(id);
        if (msg != null) {
            album = (YYExpandMessageEntityAlbum) msg.getEntity();
        }
        int total = album == null || album.getItems() == null ? 0 : album.getItems().size();
        // Integer percent rounded down: 3 of 4 pictures gives 75 and 1 of 3 gives 33. An album
        // with no items gives 0 and avoids dividing by zero.
        return total == 0 ? 0 : done * 100 / total;
    }

    /**
     * The message for each album being uploaded, by id, so getProgress can count its pictures.
     */
    private final HashMap<Long, YYExpandMessage> messages = new HashMap<Long, YYExpandMessage>();

    void uploadNext(final YYExpandMessage msg) throws YYServiceUnboundException {
        final int done;
        synchronized (uploaded) {
            // A stopped album is dropped from the messages map here and is not finished, so its
            // status is not changed.
            if (!uploaded.containsKey(msg.id)) {
                messages.remove(msg.id);
                return;
            }
            done = uploaded.get(msg.id);
            messages.put(msg.id, msg);
        }
        List<YYExpandMessageEntityAlbum.EntityItem> items = ((YYExpandMessageEntityAlbum) msg.getEntity()).getItems();
        // Once the count reaches the item count, every picture has its address and the album
        // completes. An album with no items completes at once.
        if (done >= items.size()) {
            finish(msg, true);
            return;
        }
        final YYExpandMessageEntityAlbum.EntityItem item = items.get(done);
        byte[] cookie = ConfigOutlets.getCookie();
        // Without a cookie no upload can start, so the album fails.
        if (cookie == null || cookie.length == 0) {
            finish(msg, false);
            return;
        }
        FileUploadHelper.uploadJpegBytes(cookie, context, item.getPath(), new FileUploadHelper.UploadCallback() {
            @Override
            public void onError(int errorCode, String result) {
                // Result code RESULT_CODE_1 carries the address pair of the uploaded picture. Any
                // other code, or a pair with no first address, fails the whole album.
                Pair<String, String> urls = errorCode == FileUploadHelper.RESULT_CODE_1 ? FileUploadHelper.parseUrlPair(result) : null;
                if (urls == null || urls.first == null) {
                    finish(msg, false);
                    return;
                }
                item.setUrl(urls.first);
                item.setThumbUrl(urls.second);
                // Checked again because the album may have been stopped while this picture
                // uploaded; then the addresses stay on the item but the count does not move.
                synchronized (uploaded) {
                    if (!uploaded.containsKey(msg.id)) {
                        return;
                    }
                    uploaded.put(msg.id, done + 1);
                }
                // Tells observers of the message history that the data changed, so progress can be
                // redrawn.
                context.getContentResolver().notifyChange(HistoryProvider.messagesUri, null);
                try {
                    // The next picture starts from inside this callback, so pictures upload
                    // strictly one after another.
                    uploadNext(msg);
                } catch (YYServiceUnboundException e) {
                    finish(msg, false);
                }
            }

            @Override
            public void onStatus(int status, int bytesTransferred) {
            }
        });
    }

    private void finish(YYExpandMessage msg, boolean ok) {
        synchronized (uploaded) {
            // Removed from both maps first, so getProgress reads 0 and any later upload result for
            // this album is dropped.
            uploaded.remove(msg.id);
            messages.remove(msg.id);
        }
        // Content is built before either branch, so both the sent message and the stored failed
        // one carry it.
        msg.buildContent();
        if (ok) {
            // On success the message gets status 1 and goes to the message module. If the service
            // is not bound, it falls through to the failure path.
            msg.status = 1;
            try {
                MessageFacade.sendExistingMessage(msg);
                return;
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
        // Failure, or a send that threw, leaves the message stored with status 5.
        msg.status = 5;
        MessageDbUtils.updateMessage(context, msg);
    }
}
