/*
 * A lazily created singleton bound to the application context. send copies a picture that lies
 * outside the chat's image cache folder into that folder as a scaled JPEG under a hashed name,
 * stores the message through MessageFacade and, if storing worked, calls upload. upload needs a
 * non-empty cookie from ConfigOutlets. Without one, only the upload callback's error path runs;
 * with one, the message status is written to the database and then the upload starts.
 */
package com.yy.iheima.chat.message;

import android.content.Context;

import com.yy.iheima.MyApplication;
import com.yy.iheima.chat.message.sender.MediaUploadCallback;
import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BitmapUtils;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.util.FileUtils;

import java.io.File;

/**
 * Sends a picture message: a scaled copy of the picture is kept in the chat's image folder, the
 * message is stored as uploading, the copy is uploaded, and the message with the picture's
 * addresses then goes to the message module.
 */
public final class PictureMessageSender {

    /**
     * Created by the first getInstance call; that method is synchronized, so concurrent first
     * calls still build only one instance.
     */
    private static PictureMessageSender instance;

    private final Context context;

    private PictureMessageSender(Context context) {
        this.context = context;
    }

    public static synchronized PictureMessageSender getInstance() {
        if (instance == null) {
            instance = new PictureMessageSender(MyApplication.getContext());
        }
        return instance;
    }

    /** Returns the stored message's id, or -1 when it could not be stored. */
    public long send(YYPictureMessage msg) throws YYServiceUnboundException {
        File dir = FileUtils.getCacheSubDir(context, "image");
        // A path already under the cache folder is sent as it is, so it is not copied a second
        // time; a null path or a missing folder also skips the copy.
        if (msg.path != null && dir != null && !msg.path.startsWith(dir.getAbsolutePath())) {
            // Adding the current time to the hashed input gives two sends of the same file
            // different copy names.
            File scaled = new File(dir, FileUtils.buildHashedMsgFileName(msg.path + System.currentTimeMillis(), ".jpg"));
            // If scaling fails, msg keeps its original path and the picture is sent from there.
            if (BitmapUtils.scaleAndSave(msg.path, scaled)) {
                msg.path = scaled.getAbsolutePath();
            }
        }
        msg.id = MessageFacade.sendPictureMessage(msg);
        // -1 means the message was not stored, and then no upload is started.
        if (msg.id != -1) {
            upload(msg);
        }
        return msg.id;
    }

    /** Uploads the message's picture again, as when a failed picture is resent. */
    public void upload(YYPictureMessage msg) throws YYServiceUnboundException {
        byte[] cookie = ConfigOutlets.getCookie();
        MediaUploadCallback callback = new MediaUploadCallback(context, msg);
        if (cookie == null || cookie.length == 0) {
            // A missing cookie is reported through the same callback a real upload uses, with
            // FileUploadHelper.RESULT_CODE_2.
            callback.onError(FileUploadHelper.RESULT_CODE_2, null);
            return;
        }
        msg.status = 10;
        // Status 10 is persisted before uploadMediaMessage is called, so it is already in the
        // database when any upload callback runs.
        MessageDbUtils.updateMessage(context, msg);
        FileUploadHelper.uploadMediaMessage(cookie, context, msg, callback);
    }
}
