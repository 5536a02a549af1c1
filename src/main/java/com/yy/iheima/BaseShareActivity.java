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
    private String description;
    private String link;

    protected UiLifecycleHelper lifecycleHelper;
    private Session.StatusCallback statusCallback = new FeedStatusCallback(this) ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleHelper = new UiLifecycleHelper(this, new LifecycleStatusCallback(this));
        // Restores any Facebook session state saved in the bundle; savedInstanceState is null on a
        // fresh start.
        lifecycleHelper.a(savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the Facebook helper so native share and message dialogs report back
        // through ShareDialogCallback.
        lifecycleHelper.a(requestCode, resultCode, data, new ShareDialogCallback(this));
    }

    protected void onResume() {
        super.onResume();
        lifecycleHelper.a();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.b(outState);
    }

    protected void onPause() {
        super.onPause();
        lifecycleHelper.b();
    }

    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.d();
    }

    @Override
    public boolean shareLink(String content, String imageUrl) {
        // Kept in fields because the feed dialog may open later from the session status callback,
        // after this method has returned.
        description = content;
        link = imageUrl;
        // Uses the native Facebook share dialog only when the installed app supports it; otherwise
        // falls back to the web feed dialog, which needs an open session.
        if (FacebookDialog.a(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            // Publish the post using the Share Dialog
            FacebookDialog.ShareDialogBuilder builder = (FacebookDialog.ShareDialogBuilder) new FacebookDialog.ShareDialogBuilder(this)
            .a("Talkly:Free Phone Calls Globally")
            .g(imageUrl)
            .d(getString(R.string.bigo_product_name)).f(content)
            .e("www.talkly.example");
            String picture = null;
            try {
                picture = ServiceHelper.getPictureUrl();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            // Falls back to the fixed icon URL when the service is unbound or returns no picture.
            builder.h(picture==null?"http://www.talkly.example/assets/img/ico.png":picture);
            FacebookDialog shareDialog = builder.f();
            lifecycleHelper.a(shareDialog.a());
        } else {
            if (Session.m() != null && Session.m().b()) {
                showFeedDialog();
            } else {
                // Reached when there is no active session or it is not opened; Session.m() is
                // dereferenced here without a null check.
                Session session = Session.m();;

                // A session that is neither opened nor in the state c() reports is opened in
                // place; any other state is handled by Session.a with statusCallback.
                if (!session.b() && !session.c()) {
                    session.a(new Session.OpenRequest(this).b(statusCallback));
                } else {
                    Session.a(this, true, statusCallback);
                }
            }
        }
        // Always returns true, even when the feed dialog appears only after login completes.
        return true;

    }
    private void showFeedDialog () {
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
                Session.m(),
                params))
            .a(new FeedCompleteListener(this))
            .a();
        feedDialog.show();
    }

    @Override
    public boolean sharePhoto(Bitmap image) {
        // Returns false when the native share dialog is unavailable, leaving the caller to choose
        // another route; there is no web fallback for photos.
        if (FacebookDialog.a(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            ArrayList<Bitmap> images = new ArrayList<Bitmap>();
            images.add(image);

            FacebookDialog shareDialog = ((FacebookDialog.PhotoShareDialogBuilder) new FacebookDialog.PhotoShareDialogBuilder(this)
                    .a("Talkly:Free Phone Calls Globally"))
                    .c(images)
                    .f();
            lifecycleHelper.a(shareDialog.a());
            return true;
        }
        return false;
    }

    @Override
    public boolean sendMessage(String content, String icon) {
        if (FacebookDialog.a(getApplicationContext(), FacebookDialog.MessageDialogFeature.MESSAGE_DIALOG)) {
            FacebookDialog.MessageDialogBuilder builder = (FacebookDialog.MessageDialogBuilder) new FacebookDialog.MessageDialogBuilder(this)
            .a("Talkly:Free Phone Calls Globally")
            .g(icon)
            .d("Talkly:Free Phone Calls Globally")
            .f(content)
            .e("www.talkly.example");
            String picture = null;
            try {
                picture = ServiceHelper.getPictureUrl();
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
            builder.h(picture==null?"http://www.talkly.example/assets/img/ico.png":picture);
            FacebookDialog shareDialog = builder.f();
            lifecycleHelper.a(shareDialog.a());
            return true;
        }
        return false;
    }

    @Override
    public boolean sendMessagePhoto(Bitmap image) {
        // Photo messages are gated on the PHOTOS feature, not MESSAGE_DIALOG.
        if (FacebookDialog.a(getApplicationContext(), FacebookDialog.MessageDialogFeature.PHOTOS)) {
            ArrayList<Bitmap> images = new ArrayList<Bitmap>();
            images.add(image);
            FacebookDialog.PhotoMessageDialogBuilder builder = new FacebookDialog.PhotoMessageDialogBuilder(this);
            builder.c(images);
            FacebookDialog shareDialog = builder.f();

            lifecycleHelper.a(shareDialog.a());
            return true;
        }
        return false;
    }

}
