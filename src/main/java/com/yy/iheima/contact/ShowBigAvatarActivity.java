/*
 * Shows one avatar full screen and closes with a custom exit animation on any tap or the back key.
 * onCreate only binds the views and reads the intent extras; the image is chosen later in
 * openRadar, which runs from onReadyAfterLogin. openRadar prefers the full avatar URL, then the
 * thumbnail URL, then a phone-book photo found by contact key, and finally a default drawable
 * picked by gender. A chosen URL is mapped to a cache file: an existing file is decoded at once,
 * otherwise a download starts with the spinner shown and the thumbnail loads meanwhile.
 */
package com.yy.iheima.contact;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.contacts.phonebook.PhoneBookReader;
import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.util.FileUploadHelper;
import com.yy.iheima.widget.TouchImageView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.R;

public final class ShowBigAvatarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the intent extras read in onCreate; the gender extra is compared as the strings "0"
     * and "1", not as a number.
     */
    public static final String EXTRA_URL = "extra_big_avatar_url";
    public static final String EXTRA_THUMBNAIL_URL = "extra_big_avatar_thumbnail_url";
    public static final String EXTRA_GENDER = "extra_big_avatar_gender";
    public static final String EXTRA_UID = "extra_big_avatar_uid";
    public static final String EXTRA_CONTACT_KEY = "extra_big_avatar_contactkey";

    private String gender;
    private String avatarUrl;
    private String thumbnailUrl;
    private String contactKey;
    TouchImageView avatarView;
    ProgressBar progressBar;
    File avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        // Hides the status bar so the avatar can use the whole display.
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_big_avatar);
        onInviteRejected();
        avatarUrl = getIntent().getStringExtra(EXTRA_URL);
        thumbnailUrl = getIntent().getStringExtra(EXTRA_THUMBNAIL_URL);
        gender = getIntent().getStringExtra(EXTRA_GENDER);
        contactKey = getIntent().getStringExtra(EXTRA_CONTACT_KEY);
    }

    @Override
    protected void onReadyAfterLogin() {
        super.onReadyAfterLogin();
        openRadar();
    }

    private void onInviteRejected() {

        findViewById(R.id.show_big_avatar).setOnClickListener(this);
        avatarView = ((TouchImageView) findViewById(R.id.iv_avatar_image));
        avatarView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.download_avatar_progressbar);
    }

    private void openRadar() {

        String url = null;
        // Empty strings count as absent, so an empty avatar URL falls through to the thumbnail and
        // then to the contact key.
        if (avatarUrl != null && !avatarUrl.equals("")) {
            url = avatarUrl;
        } else {
            if (thumbnailUrl != null && !thumbnailUrl.equals("")) {
                url = thumbnailUrl;
            } else {
                long contactId = -1;
                // The lookup runs only for a non-null key; a key with no match (-1) falls through
                // to the gender default below.
                if (contactKey != null && (contactId = PhoneBookReader.lookupContactIdByKey(this, contactKey)) != -1) {
                    if (contactId != -1) {
                        loadContactAvatar(contactId);
                    }
                    return;
                } else if (gender != null && "1".equals(gender)) {
                    onStatusCode(R.drawable.default_contact_icon_female);
                    return;
                }
                onStatusCode(R.drawable.default_contact_icon_male);
                return;
            }
        }

        avatarFile = FileUploadHelper.getCacheFile(this, url);
        // The same flag object goes to both the download callback and the thumbnail listener, so
        // the two asynchronous paths share one piece of state.
        AtomicBoolean downloadFinished = new AtomicBoolean(false);
        if (avatarFile.exists()) {
            decodeAvatarFile(avatarFile.getAbsolutePath());
        } else {
            progressBar.setVisibility(View.VISIBLE);
            FileUploadHelper.downloadFile(getApplicationContext(), url, avatarFile, null, new DownloadCallback(this, downloadFinished));
            // The thumbnail is requested only when it is non-empty; the spinner stays up until the
            // download path hides it.
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                ImageCacheManager.getInstance().getNoCacheLoader().get(thumbnailUrl, new BigAvatarLoadListener(this, downloadFinished));
            }
        }
    }

    private void loadContactAvatar(long contactId) {
        // A non-null drawable is shown at once; on null, a gender default fills the view, and here
        // explicit "0" and unknown values both give the male icon.
        BitmapDrawable drawable = ContactManager.getInstance().loadAvatar(contactId, new BigAvatarDrawableCallback(this));
        if (drawable != null) {
            showBitmap(drawable.getBitmap());
        } else {
            if (TextUtils.equals("0", gender)) {
                onStatusCode(R.drawable.default_contact_icon_male);
            } else if (TextUtils.equals("1", gender)) {
                onStatusCode(R.drawable.default_contact_icon_female);
            } else {
                onStatusCode(R.drawable.default_contact_icon_male);
            }
        }
    }

    final void decodeAvatarFile(String filePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int scaleW = metrics.widthPixels, scaleH = metrics.heightPixels;
        // Picks the largest power of two that keeps the decoded image at least screen-sized on its
        // tighter side, e.g. a 2160x3840 file on a 1080x1920 screen gives min(2,2)=2, log2=1, so
        // every second pixel is kept; images smaller than the screen give a factor of 0 or 1,
        // which BitmapFactory treats as no scaling.
        int scaleFactor = (int) Math.pow(2, (int) (Math.log(Math.min((double) opts.outWidth / scaleW, (double) opts.outHeight / scaleH)) / Math.log(2)));
        opts.inSampleSize = scaleFactor;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        // If decoding throws an Error, such as running out of memory on a large image, bitmap
        // stays null and the view keeps what it already showed.
        try {
            bitmap = BitmapFactory.decodeFile(filePath, opts);
        } catch (Error e) {
        }
        if (bitmap != null) {
            showBitmap(bitmap);
        }
    }

    void showBitmap(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }

    private void onStatusCode(int resId) {
        avatarView.setImageResource(resId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so the activity closes through the same path as a tap,
        // with the custom animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onHandoffRequested();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        onHandoffRequested();
    }

    private void onHandoffRequested() {
        finish();
        // Called right after finish so this transition replaces the default one.
        overridePendingTransition(R.anim.show_avatar_animation_exit, R.anim.show_avatar_animation_out);
    }

}
