package com.yy.iheima;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.yy.iheima.outlets.ServiceHelper;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.dialog.ShareDialog;

import java.util.ArrayList;

import sg.bigo.R;

public class BaseShareActivity extends BaseActivity implements ShareDialog.ShareDialogListener {
    /** WeChat scene of the last share (0 chat, 1 moments), for the WeChat callback's report. */
    public static int shareScene;
    private String description;
    private String link;

    protected UiLifecycleHelper lifecycleHelper;
    private Session.StatusCallback statusCallback = new FeedStatusCallback(this) ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper = new UiLifecycleHelper(this, new LifecycleStatusCallback(this));
        // Restores any Facebook session state saved in the bundle; savedInstanceState is null on a
        // fresh start.
        lifecycleHelper.onCreate(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Facebook helper so native share and message dialogs report back
        // through ShareDialogCallback.
        lifecycleHelper.onActivityResult(requestCode, resultCode, data, new ShareDialogCallback(this));
    }

    protected void onResume() {
        super.onResume();
        lifecycleHelper.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }

    protected void onPause() {
        super.onPause();
        lifecycleHelper.onPause();
    }

    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.onDestroy();
    }

    @Override
    public boolean shareLink(String content, String imageUrl) {
        // Kept in fields because the feed dialog may open later from the session status callback,
        // after this method has returned.
        description = content;
        link = imageUrl;
        // Uses the native Facebook share dialog only when the installed app supports it; otherwise
        // falls back to the web feed dialog, which needs an open session.
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            // Publish the post using the Share Dialog
            FacebookDialog.ShareDialogBuilder builder = (FacebookDialog.ShareDialogBuilder) new FacebookDialog.ShareDialogBuilder(this)
            .setApplicationName("Talkly:Free Phone Calls Globally")
            .setLink(imageUrl)
            .setName(getString(R.string.bigo_product_name)).setDescription(content)
            .setCaption("www.talkly.example");
            String picture = null;
            try {
                picture = ServiceHelper.getPictureUrl();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            // Falls back to the fixed icon URL when the service is unbound or returns no picture.
            builder.setPicture(picture==null?"http://www.talkly.example/assets/img/ico.png":picture);
            FacebookDialog shareDialog = builder.build();
            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
        } else {
            if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
                showFeedDialog();
            } else {
                // Reached when there is no active session or it is not opened; getActiveSession() is
                // dereferenced here without a null check.
                Session session = Session.getActiveSession();;

                // A session that is neither opened nor closed is opened in
                // place; any other state is handled by openActiveSession with statusCallback.
                if (!session.isOpened() && !session.isClosed()) {
                    session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
                } else {
                    Session.openActiveSession(this, true, statusCallback);
                }
            }
        }
        // Always returns true, even when the feed dialog appears only after login completes.
        return true;

    }
    void showFeedDialog () {
        Bundle params = new Bundle();
        params.putString("name", "Talkly:Free Phone Calls Globally");
        params.putString("caption", "www.talkly.example");
        // A single space stands in for a missing description or link, so the feed never gets a
        // null parameter.
        params.putString("description", description != null ?description:" ");
        params.putString("link", link != null ?link:" ");
        try {
            // If the service is unbound, the "picture" key is left out entirely and no fallback
            // icon is used.
            params.putString("picture", ServiceHelper.getPictureUrl());
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        WebDialog feedDialog = (
            new WebDialog.FeedDialogBuilder(this,
                Session.getActiveSession(),
                params))
            .setOnCompleteListener(new FeedCompleteListener(this))
            .build();
        feedDialog.show();
    }

    @Override
    public boolean sharePhoto(Bitmap image) {
        // Returns false when the native share dialog is unavailable, leaving the caller to choose
        // another route; there is no web fallback for photos.
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            ArrayList<Bitmap> images = new ArrayList<Bitmap>();
            images.add(image);

            FacebookDialog shareDialog = ((FacebookDialog.PhotoShareDialogBuilder) new FacebookDialog.PhotoShareDialogBuilder(this)
                    .setApplicationName("Talkly:Free Phone Calls Globally"))
                    .addPhotos(images)
                    .build();
            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
            return true;
        }
        return false;
    }

    @Override
    public boolean sendMessage(String content, String icon) {
        if (FacebookDialog.canPresentMessageDialog(getApplicationContext(), FacebookDialog.MessageDialogFeature.MESSAGE_DIALOG)) {
            FacebookDialog.MessageDialogBuilder builder = (FacebookDialog.MessageDialogBuilder) new FacebookDialog.MessageDialogBuilder(this)
            .setApplicationName("Talkly:Free Phone Calls Globally")
            .setLink(icon)
            .setName("Talkly:Free Phone Calls Globally")
            .setDescription(content)
            .setCaption("www.talkly.example");
            String picture = null;
            try {
                picture = ServiceHelper.getPictureUrl();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            builder.setPicture(picture==null?"http://www.talkly.example/assets/img/ico.png":picture);
            FacebookDialog shareDialog = builder.build();
            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
            return true;
        }
        return false;
    }

    @Override
    public boolean sendMessagePhoto(Bitmap image) {
        // Photo messages are gated on the PHOTOS feature, not MESSAGE_DIALOG.
        if (FacebookDialog.canPresentMessageDialog(getApplicationContext(), FacebookDialog.MessageDialogFeature.PHOTOS)) {
            ArrayList<Bitmap> images = new ArrayList<Bitmap>();
            images.add(image);
            FacebookDialog.PhotoMessageDialogBuilder builder = new FacebookDialog.PhotoMessageDialogBuilder(this);
            builder.addPhotos(images);
            FacebookDialog shareDialog = builder.build();

            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
            return true;
        }
        return false;
    }

}
