/*
 * Builds outgoing chat messages for one chat and hands them to the message service, or to the
 * picture or album sender. Every send first goes through newMessage, which fills the chat, sender
 * uid, direction, status and time. The expand types then build their content from type, text and
 * entity. A stored id, or a sender result, of -1 means the message was not stored, and the send
 * methods then return null. A voice message is stored first and uploaded afterwards. resend
 * chooses between uploading again and sending the stored message again.
 */
package com.yy.iheima.chat.message.sender;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.chat.message.AlbumSendManager;
import com.yy.iheima.chat.message.PictureMessageSender;
import com.yy.iheima.chat.message.voice.VoiceRecorder;
import com.yy.iheima.datatypes.YYExpandMessage;
import com.yy.iheima.datatypes.YYExpandMessageEntityAlbum;
import com.yy.iheima.datatypes.YYExpandMessageEntityEmoji;
import com.yy.iheima.datatypes.YYExpandMessageEntityTex;
import com.yy.iheima.datatypes.YYMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.datatypes.YYVoiceMessage;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.sdk.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends what the chat's input pane makes, as outgoing messages (direction 0, status 1) of one
 * chat, and sends a failed message again.
 */
public class MessageSender {

    /**
     * Kept as the application context, so holding a sender does not hold the screen it was made
     * with.
     */
    final Context context;
    final long chatId;

    public MessageSender(Context context, long chatId) {
        this.context = context.getApplicationContext();
        this.chatId = chatId;
    }

    /** Sends the text; blank text is not sent. Returns the stored message, or null. */
    public YYMessage sendText(String text) throws YYServiceUnboundException {
        // Text of only whitespace counts as blank: "  " trims to "" and returns null before
        // anything is stored. Text that is not blank is sent untrimmed.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        // newMessage fills the common fields into the object createFromText made, and content is
        // then set to the raw text.
        YYMessage msg = newMessage(YYMessage.createFromText(text));
        msg.content = text;
        // The service returns the stored id, or -1 when storing fails.
        msg.id = MessageFacade.sendMessage(msg);
        return msg.id == -1 ? null : msg;
    }

    /**
     * Sends text with @mention tags (type 3), or a reply quoting another message (type 4). Returns
     * the stored message, or null.
     */
    public YYMessage sendTextExpand(String text, String quote, boolean mentions) throws YYServiceUnboundException {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return null;
        }
        YYExpandMessageEntityTex entity = new YYExpandMessageEntityTex();
        entity.setRefText(quote);
        entity.setAtSomeone(mentions ? 1 : 0);
        // Only the quote picks the type: a null quote gives 3, and any other quote, even an empty
        // one, gives 4. mentions only sets the entity's flag to 1 or 0.
        return sendExpand(quote != null ? 4 : 3, text, entity);
    }

    /** Sends an emoji of a custom pack (type 6). Returns the stored message, or null. */
    public YYMessage sendCustomEmoji(String packKey, String emoji) throws YYServiceUnboundException {
        YYExpandMessageEntityEmoji entity = new YYExpandMessageEntityEmoji();
        entity.packKey = packKey;
        entity.customEmoji = emoji;
        // The message text is the emoji in brackets, so "smile" gives "[smile]". No blank check is
        // made here.
        return sendExpand(6, "[" + emoji + "]", entity);
    }

    /**
     * Sends the pictures as one album (type 7), uploaded by the album sender. Returns the stored
     * message, or null.
     */
    public YYMessage sendAlbum(List<String> paths, String summary) throws YYServiceUnboundException {
        // A null list throws NullPointerException in this loop. An empty list still sends an album
        // with no items.
        ArrayList<YYExpandMessageEntityAlbum.EntityItem> items = new ArrayList<YYExpandMessageEntityAlbum.EntityItem>();
        for (String path : paths) {
            YYExpandMessageEntityAlbum.EntityItem item = new YYExpandMessageEntityAlbum.EntityItem();
            item.setPath(path);
            items.add(item);
        }
        YYExpandMessageEntityAlbum entity = new YYExpandMessageEntityAlbum();
        entity.setItems(items);
        YYExpandMessage msg = (YYExpandMessage) newMessage(new YYExpandMessage());
        msg.setType(7);
        msg.setMsg(summary);
        msg.setEntity(entity);
        // buildContent runs after type, text and entity are set, because the content is made from
        // them.
        msg.buildContent();
        // Only a result of -1 from the album sender counts as failure.
        return AlbumSendManager.getInstance(context).send(msg) == -1 ? null : msg;
    }

    /**
     * Shared by the text, quote and custom emoji sends. It fills the common fields, builds the
     * content, stores the message through the service and returns null when the id is -1.
     */
    private YYMessage sendExpand(int type, String text, YYExpandMessage.YYExpandMessageEntity entity) throws YYServiceUnboundException {
        YYExpandMessage msg = (YYExpandMessage) newMessage(new YYExpandMessage());
        msg.setType(type);
        msg.setMsg(text);
        msg.setEntity(entity);
        msg.buildContent();
        msg.id = MessageFacade.sendMessage(msg);
        return msg.id == -1 ? null : msg;
    }

    /** Sends the picture at the path. Returns the stored message, or null. */
    public YYMessage sendPicture(String path) throws YYServiceUnboundException {
        // A null or empty path returns null, and nothing is stored.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        YYPictureMessage msg = (YYPictureMessage) newMessage(new YYPictureMessage());
        msg.path = path;
        // Called only after the path is set. A picture sender result of -1 gives null.
        msg.onUrlChanged();
        return PictureMessageSender.getInstance().send(msg) == -1 ? null : msg;
    }

    /** Sends the recorded voice clip. Returns the stored message, or null. */
    public YYMessage sendVoice(VoiceRecorder.RecordResult record) throws YYServiceUnboundException {
        if (record == null || TextUtils.isEmpty(record.path)) {
            return null;
        }
        YYVoiceMessage msg = (YYVoiceMessage) newMessage(new YYVoiceMessage());
        msg.path = record.path;
        // The MD5 is computed from the recorded file at the path before the message is stored.
        msg.setMd5(NetworkUtil.fileMd5(record.path));
        msg.setDuration(record.durationMs);
        // Stored through the voice call first. The upload below starts only for a stored message,
        // so a failed store never uploads.
        msg.id = MessageFacade.sendVoiceMessage(msg);
        if (msg.id == -1) {
            return null;
        }
        uploadVoice(msg);
        return msg;
    }

    /** Sends a failed message again: a media message is uploaded again when it has no address. */
    public void resend(YYMessage msg) throws YYServiceUnboundException {
        // A picture or voice message that is not uploaded is only uploaded again here, and its
        // status is left as it is.
        if (msg instanceof YYPictureMessage && !((YYPictureMessage) msg).isUploaded()) {
            PictureMessageSender.getInstance().upload((YYPictureMessage) msg);
        } else if (msg instanceof YYVoiceMessage && !((YYVoiceMessage) msg).isUploaded()) {
            uploadVoice((YYVoiceMessage) msg);
        } else {
            // The status goes back to 1, the value every new message starts with, before the
            // stored message is sent again.
            msg.status = 1;
            MessageFacade.sendExistingMessage(msg);
        }
    }

    /**
     * Starts the AMR upload of a voice message with the login cookie. The callback made here
     * receives the outcome for this message.
     */
    private void uploadVoice(YYVoiceMessage msg) throws YYServiceUnboundException {
        byte[] cookie = ConfigOutlets.getCookie();
        MediaUploadCallback callback = new MediaUploadCallback(context, msg);
        // With no cookie, or an empty one, the callback's onError runs at once with RESULT_CODE_2
        // and null. A missing cookie therefore reaches the same callback as an upload error.
        if (cookie == null || cookie.length == 0) {
            callback.onError(FileUploadHelper.RESULT_CODE_2, null);
            return;
        }
        FileUploadHelper.uploadMediaWithMime(cookie, context, msg, FileUploadHelper.MIME_AMR, callback);
    }

    /**
     * Fills the fields every outgoing message shares and returns the same object, so callers can
     * cast it back to the type they passed in. time is the wall-clock time in milliseconds when
     * the message is built.
     */
    private YYMessage newMessage(YYMessage msg) throws YYServiceUnboundException {
        msg.chatId = chatId;
        msg.uid = ConfigOutlets.getUid();
        msg.direction = 0;
        msg.status = 1;
        msg.time = System.currentTimeMillis();
        return msg;
    }
}
