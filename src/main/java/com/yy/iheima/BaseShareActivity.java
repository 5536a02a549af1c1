package com.yy.iheima;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.widget.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.Map;

import sg.bigo.R;
import sg.bigo.wxapi.WXEntryActivity;

public class BaseShareActivity extends BaseActivity implements ShareDialog.ShareDialogListener,
        WXEntryActivity.WXEntryCallback {
    /** WeChat scene of the last share (0 chat, 1 moments), for the WeChat callback's report. */
    public static int shareScene;

    /** Share type of each app a share can go to, by package. */
    public static final Map<String, Integer> PACKAGE_SHARE_TYPE_MAP = ShareDialog.SHARE_TYPES;

    /** Types from 21 on are messaging apps that invite a friend; those below post publicly. */
    public static boolean isAppShareType(int type) {
        return type >= 21;
    }

    /** The package of the app of share type {@code type}, or null. */
    public String getPackageNameByType(int type) {
        for (Map.Entry<String, Integer> e : PACKAGE_SHARE_TYPE_MAP.entrySet()) {
            if (e.getValue() == type) {
                String pkg = e.getKey();
                return pkg.endsWith("_") ? pkg.substring(0, pkg.length() - 1) : pkg;
            }
        }
        return null;
    }

    private static final int[][] SHARE_RES = {
            {1, R.string.share_name_facebook, R.drawable.ic_share_facebook},
            {2, R.string.share_name_twitter, R.drawable.ic_share_twitter},
            {3, R.string.share_name_moments, R.drawable.ic_share_moments},
            {22, R.string.share_name_wechat, R.drawable.ic_share_wechat},
            {26, R.string.share_name_messenger, R.drawable.ic_share_messenger},
            {27, R.string.share_name_whatsapp, R.drawable.ic_share_whatsapp},
            {21, R.string.share_name_line, R.drawable.ic_share_line},
            {30, R.string.share_name_sms, R.drawable.ic_share_sms}};

    /** The name of share type {@code type}, or 0 when it has none. */
    public int getShareNameRes(int type) {
        for (int[] r : SHARE_RES) {
            if (r[0] == type) {
                return r[1];
            }
        }
        return 0;
    }

    /** The small icon of share type {@code type}, or 0 when it has none. */
    public int getShareSmallIconRes(int type) {
        for (int[] r : SHARE_RES) {
            if (r[0] == type) {
                return r[2];
            }
        }
        return 0;
    }

    /** Tells the user how a share went: 0 and 4 went out, any other result did not. */
    protected void showShareResult(int type, int result) {
        Toast.makeText(this, result == 0 || result == 4 ? R.string.share_done : R.string.share_failed,
                Toast.LENGTH_SHORT).show();
    }

    public boolean canShareToFacebook() {
        return FacebookDialog.canPresentShareDialog(getApplicationContext(),
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG) || getPackageNameInstalled("com.facebook.katana");
    }

    private boolean getPackageNameInstalled(String pkg) {
        try {
            getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // The channels that share through an SDK; false leaves the share to the app's own screen.

    /** Facebook: a post with the text and the link. */
    public boolean shareByChannel1(String text, String link) {
        return shareLink(text, link);
    }

    /** Twitter goes through its app. */
    public boolean shareByChannel2(String text, String link) {
        return false;
    }

    /** WeChat moments: the link goes through WeChat's SDK; the scene is kept for WeChat's answer. */
    public boolean shareByChannel3(String text, String link) {
        shareScene = SendMessageToWX.Req.WXSceneTimeline;
        return shareToWechat(text, link);
    }

    /** A WeChat chat: the link goes through WeChat's SDK; the scene is kept for WeChat's answer. */
    public boolean shareByChannel22(String text, String link) {
        shareScene = SendMessageToWX.Req.WXSceneSession;
        return shareToWechat(text, link);
    }

    /** Sends the link to WeChat, whose answer comes to onWechatShareDone; false when WeChat is missing. */
    private boolean shareToWechat(String text, String link) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = link;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = new WXMediaMessage(page);
        req.message.title = getString(R.string.bigo_product_name);
        req.message.description = text;
        req.scene = shareScene;
        WXEntryActivity.setWXEntryCallback(this);
        return WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).sendReq(req);
    }

    @Override
    public void onWechatShareDone(int type, int result) {
        showShareResult(type, result);
    }

    /** Facebook's messenger: a message with the text and the link. */
    public boolean shareByChannel26(String text, String link) {
        return sendMessage(text, link);
    }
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
                picture = ConfigOutlets.getHeadIconUrl();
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
            params.putString("picture", ConfigOutlets.getHeadIconUrl());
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
                picture = ConfigOutlets.getHeadIconUrl();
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
