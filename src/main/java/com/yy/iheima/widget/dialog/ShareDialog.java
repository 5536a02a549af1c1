/*
 * Builds a share sheet from every activity that answers the same send intent later used to share.
 * Apps with a known share type come first, ordered by that type's value. Items are added in the
 * order of mApps, so a clicked index picks its ResolveInfo directly. share() first tries the
 * listener for apps whose type it handles, then falls back to an explicit send intent aimed at the
 * chosen activity. Content, link and image are fixed at construction.
 */
package com.yy.iheima.widget.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Lists the installed apps that can share, known apps first in their share type's order, and
 * shares a text with a link, or a picture, through the chosen one. The apps whose type is in
 * the listener's list (Facebook) and Facebook's messenger go through the listener, which uses
 * their own SDK; the others get a send intent.
 */
public class ShareDialog extends ActionSheetDialog2 {

    public interface ShareDialogListener {
        boolean shareLink(String content, String link);

        boolean sharePhoto(Bitmap image);

        boolean sendMessage(String content, String link);

        boolean sendMessagePhoto(Bitmap image);
    }

    /** Share type of the messenger app, which sends messages rather than posts. */
    static final int TYPE_MESSENGER = 26;

    /** Share types by package name (a trailing "_" marks a second entry of one app). */
    public static final Map<String, Integer> SHARE_TYPES = new SharePopupDialog$5();
    /** Share types that post through the listener. */
    public static final List<Integer> LISTENER_TYPES = new SharePopupDialog$4();

    private final ShareDialogListener mListener;
    private final String mContent;
    private final String mLink;
    private final Bitmap mImage;
    /**
     * Same order as the sheet's items; the click listener relies on this to map an index to an
     * app.
     */
    private final List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();

    public ShareDialog(Context context, ShareDialogListener listener, String content, String link) {
        this(context, listener, content, link, null);
    }

    public ShareDialog(Context context, ShareDialogListener listener, Bitmap image) {
        this(context, listener, null, null, image);
    }

    private ShareDialog(Context context, ShareDialogListener listener, String content, String link, Bitmap image) {
        super(context);
        mListener = listener;
        mContent = content;
        mLink = link;
        mImage = image;
        setTitle(sg.bigo.R.string.share_dialog_title);
        setCancelItem(sg.bigo.R.string.cancel);
        PackageManager pm = context.getPackageManager();
        // Asks for activities that handle the same intent the fallback share builds. An image
        // dialog therefore lists apps that take images, and a text dialog lists those that take
        // plain text.
        mApps.addAll(pm.queryIntentActivities(sendIntent(), 0));
        // Collections.sort is stable, so apps of the same rank, including all unknown ones, keep
        // the package manager's order.
        Collections.sort(mApps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo a, ResolveInfo b) {
                return typeRank(a) - typeRank(b);
            }
        });
        for (ResolveInfo app : mApps) {
            addItem(app.loadLabel(pm));
        }
        setOnItemClickListener(new DialogItemListener() {
            @Override
            public void onItemClick(int index) {
                share(mApps.get(index));
            }
        });
    }

    /**
     * Known package names rank by their share type value. An unknown one gets Integer.MAX_VALUE
     * and sorts after all of them.
     */
    private static int typeRank(ResolveInfo info) {
        Integer type = SHARE_TYPES.get(info.activityInfo.packageName);
        return type == null ? Integer.MAX_VALUE : type;
    }

    private Intent sendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (mImage != null) {
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
            // The link is joined to the text with a space, e.g. content "Come" and link "L" give
            // "Come L". Without a link the content goes alone.
            intent.putExtra(Intent.EXTRA_TEXT, mLink == null ? mContent : mContent + " " + mLink);
        }
        return intent;
    }

    void share(ResolveInfo app) {
        Integer type = SHARE_TYPES.get(app.activityInfo.packageName);
        // The listener is tried only for packages with a share type. If it returns false, or the
        // type is neither a listener type nor the messenger, the send intent below is used
        // instead.
        if (mListener != null && type != null) {
            boolean done = false;
            if (LISTENER_TYPES.contains(type)) {
                done = mImage != null ? mListener.sharePhoto(mImage) : mListener.shareLink(mContent, mLink);
            } else if (type == TYPE_MESSENGER) {
                done = mImage != null ? mListener.sendMessagePhoto(mImage) : mListener.sendMessage(mContent, mLink);
            }
            if (done) {
                return;
            }
        }
        Intent intent = sendIntent();
        if (mImage != null) {
            // The bitmap is written into the media store to get a content URI the other app can
            // read. If that insert returns null, nothing is shared.
            String uri = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), mImage, null, null);
            if (uri == null) {
                return;
            }
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        }
        // Aims the intent at the exact activity chosen, so no chooser appears.
        intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        // Lets the start work when the dialog's context is not an Activity, which requires a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // the app went away since the list was made
        }
    }
}
