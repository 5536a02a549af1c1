/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.widget): the share and message dialogs
 * of the Facebook app. That app is not installed here, so no dialog can be presented and
 * presenting one fails with "not installed".
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FacebookDialog {
    public interface DialogFeature {
    }

    public enum ShareDialogFeature implements DialogFeature {
        SHARE_DIALOG,
        PHOTOS
    }

    public enum MessageDialogFeature implements DialogFeature {
        MESSAGE_DIALOG,
        PHOTOS
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /** Whether the installed Facebook app has these share features: it is not installed. */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    /** Whether the installed Facebook app has these message features: it is not installed. */
    public static boolean canPresentMessageDialog(Context context, MessageDialogFeature... features) {
        return false;
    }

    FacebookDialog() {
    }

    public PendingCall present() {
        // The SDK fails already in build() when no Facebook app can take the dialog; here build()
        // always succeeds and only present() fails.
        throw new FacebookException("The Facebook app is not installed");
    }

    public static class ShareDialogBuilder {
        final Activity activity;
        String applicationName, link, name, description, caption, picture;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setApplicationName(String v) { applicationName = v; return this; }
        public ShareDialogBuilder setLink(String v) { link = v; return this; }
        public ShareDialogBuilder setName(String v) { name = v; return this; }
        public ShareDialogBuilder setDescription(String v) { description = v; return this; }
        public ShareDialogBuilder setCaption(String v) { caption = v; return this; }
        public ShareDialogBuilder setPicture(String v) { picture = v; return this; }

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }

    public static class MessageDialogBuilder extends ShareDialogBuilder {
        public MessageDialogBuilder(Activity activity) {
            super(activity);
        }
    }

    public static class PhotoShareDialogBuilder {
        final Activity activity;
        String applicationName;
        final List<Bitmap> photos = new ArrayList<Bitmap>();

        public PhotoShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public PhotoShareDialogBuilder setApplicationName(String v) { applicationName = v; return this; }

        public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> images) {
            // No limit on the count, where the SDK refuses more than six photos.
            photos.addAll(images);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog();
        }
    }

    public static class PhotoMessageDialogBuilder extends PhotoShareDialogBuilder {
        public PhotoMessageDialogBuilder(Activity activity) {
            super(activity);
        }
    }
}
