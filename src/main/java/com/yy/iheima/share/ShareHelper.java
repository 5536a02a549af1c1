/*
 * Static entry points that build a ShareDialog or an SMS intent from the calling activity. The
 * activity becomes the dialog's listener when it implements ShareDialogListener; otherwise the
 * dialog gets null. shareInvite falls back to the share dialog when no app handles SMS.
 */
package com.yy.iheima.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.yy.iheima.widget.dialog.ShareDialog;

import sg.bigo.R;

/**
 * Shares the app: an invitation text with the app's link through the share sheet, a picture, or
 * an invitation by SMS to one number.
 */
public class ShareHelper {

    /** Shares the invitation text and link; a screen that shares through Facebook gets those too. */
    public static void share(Activity activity) {
        ShareDialog.ShareDialogListener listener = activity instanceof ShareDialog.ShareDialogListener
                ? (ShareDialog.ShareDialogListener) activity : null;
        new ShareDialog(activity, listener, activity.getString(R.string.share_app_text),
                activity.getString(R.string.share_app_link)).show();
    }

    /**
     * Another name for share(), with the same result.
     */
    public static void shareApp(Activity activity) {
        share(activity);
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap) {
        // A null bitmap shows no dialog at all.
        if (bitmap == null) {
            return;
        }
        ShareDialog.ShareDialogListener listener = activity instanceof ShareDialog.ShareDialogListener
                ? (ShareDialog.ShareDialogListener) activity : null;
        new ShareDialog(activity, listener, bitmap).show();
    }

    /** Opens the SMS app with an invitation to {@code number}, signed with {@code name}. */
    public static void shareInvite(Activity activity, String name, String number) {
        // A null number becomes an empty recipient rather than the text null.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
        // The body is a format string filled with the inviter's name and the app link; a null name
        // is passed as empty.
        intent.putExtra("sms_body", activity.getString(R.string.share_invite_text, name == null ? "" : name,
                activity.getString(R.string.share_app_link)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            share(activity);
        }
    }
}
