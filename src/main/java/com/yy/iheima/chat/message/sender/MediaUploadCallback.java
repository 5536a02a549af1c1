/*
 * Finishes a media message's upload. A RESULT_CODE_1 result is parsed into the message: two
 * addresses for a picture, one for other media. When isUploaded then holds, the message gets
 * status 1 and goes to MessageFacade to be sent. In any other case, including an unbound service,
 * it gets status 5 and is written back to the database.
 */
package com.yy.iheima.chat.message.sender;

import android.content.Context;
import android.util.Pair;

import com.yy.iheima.content.MessageDbUtils;
import com.yy.iheima.datatypes.YYMediaMessage;
import com.yy.iheima.datatypes.YYPictureMessage;
import com.yy.iheima.outlets.MessageFacade;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.FileUploadHelper;

/**
 * Ends the upload of a picture or voice message: with the file's address in its content the
 * stored message is handed to the message module to be sent; a failed upload marks it failed (5),
 * which the chat shows with its resend icon.
 */
public class MediaUploadCallback implements FileUploadHelper.UploadCallback {

    private static final String TAG = "MediaUploadCallback";

    final Context context;
    final YYMediaMessage message;

    public MediaUploadCallback(Context context, YYMediaMessage message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onError(int errorCode, String result) {
        // Code 1 is the server's answer with the file's address.
        if (errorCode == FileUploadHelper.RESULT_CODE_1) {
            // A picture's result yields two addresses, and they are stored only when the first one
            // is present; other media yield a single address.
            if (message instanceof YYPictureMessage) {
                Pair<String, String> urls = FileUploadHelper.parseUrlPair(result);
                if (urls != null && urls.first != null) {
                    ((YYPictureMessage) message).setUrls(urls.first, urls.second);
                }
            } else {
                String url = FileUploadHelper.parseUrl(result);
                if (url != null) {
                    message.setUrl(url);
                }
            }
        }
        // This test runs whatever the code was, so a message that isUploaded already reports as
        // ready is still sent after a failing code.
        if (message.isUploaded()) {
            // The status is set before the message is handed to the message module.
            message.status = 1;
            try {
                MessageFacade.sendExistingMessage(message);
                // Returning here skips marking the message failed.
                return;
            } catch (YYServiceUnboundException e) {
                // With no bound service, control falls through and the message is marked failed.
                BigoLog.warn(TAG, "service unbound, message " + message.id + " not sent");
            }
        }
        message.status = 5;
        // Only the failed path writes the message back to the database here.
        MessageDbUtils.updateMessage(context, message);
    }

    @Override
    public void onStatus(int status, int bytesTransferred) {
    }
}
