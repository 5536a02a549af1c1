/*
 * A round ImageView that loads its picture from a URL through the shared Volley avatar loader. It
 * tracks one request at a time and ignores answers for URLs that are no longer current. A flag
 * lets the view's own display calls go through the overridden setters without dropping the URL.
 * Outside code that sets a picture directly does drop it. The many setter variants all end in
 * setImageUrl. reset, detaching, or an empty URL cancel the request and show the gender default.
 */
package com.yy.iheima.image.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.yy.iheima.image.ImageCacheManager;

import sg.bigo.R;

/**
 * Round avatar that loads its picture from a URL through the shared avatar loader. Until the
 * picture arrives, and when there is none, it shows a default picture chosen by gender ("1" is
 * female, anything else male) unless the screen set its own default.
 */
public class YYAvatar extends ImageView {

    /**
     * The pending or finished load. It is cleared by cancelRequest and on error, but a successful
     * response leaves it set.
     */
    private ImageLoader.ImageContainer mRequest;
    private String mUrl;
    private String mGender;
    /**
     * Zero means unset, and then the gender decides the default picture.
     */
    private int mDefaultResId;
    /**
     * If set, it is shown while a load is pending instead of the default picture.
     */
    private Bitmap mPlaceholderBitmap;
    /**
     * If set, it is shown after a failed load instead of the default picture.
     */
    private Bitmap mErrorBitmap;
    private final Path mClip = new Path();
    /** Set while this class shows a picture itself, so the setters below keep the URL. */
    private boolean mInternalSet;

    public YYAvatar(Context context) {
        this(context, null);
    }

    public YYAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** The default picture for a gender, or the one the screen set. */
    protected int defaultImage(String gender) {
        if (mDefaultResId != 0) {
            return mDefaultResId;
        }
        return "1".equals(gender) ? R.drawable.default_contact_icon_female : R.drawable.default_contact_icon_male;
    }

    public void setDefaultImageResId(int resId) {
        mDefaultResId = resId;
    }

    public void setPlaceholderBitmap(Bitmap bitmap) {
        mPlaceholderBitmap = bitmap;
    }

    public void setErrorBitmap(Bitmap bitmap) {
        mErrorBitmap = bitmap;
    }

    public String getImageUrl() {
        return mUrl;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /**
     * Loads {@code url}; {@code gender} chooses the default picture shown meanwhile and when the
     * URL is empty or fails.
     */
    public void setImageUrl(String url, String gender) {
        // The gender is stored before the empty check, so the default shown for an empty URL
        // already uses it.
        mGender = gender;
        if (TextUtils.isEmpty(url)) {
            cancelRequest();
            mUrl = null;
            showDefault();
            return;
        }
        // The same URL with a request still held returns at once. This covers both a pending load
        // and a finished successful one, so the shown picture is kept and not reloaded.
        if (url.equals(mUrl) && mRequest != null) {
            return;
        }
        // Any older request is cancelled before the new URL is recorded, so a late answer for it
        // cannot arrive as current.
        cancelRequest();
        mUrl = url;
        ImageLoader loader = ImageCacheManager.getInstance().getAvatarImageLoader();
        // Without a loader the URL is still recorded, but only the default picture is shown.
        if (loader == null) {
            showDefault();
            return;
        }
        if (mPlaceholderBitmap != null) {
            showBitmap(mPlaceholderBitmap);
        } else {
            showResource(defaultImage(gender));
        }
        // Volley may call onResponse synchronously inside get(), before mRequest is assigned. mUrl
        // is already set by then, so that immediate answer still passes the check below.
        final String requested = url;
        mRequest = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first answers with a null bitmap when the picture is not cached. That
                // answer is skipped, so the placeholder stays until the real bitmap comes.
                if (requested.equals(mUrl) && response.getBitmap() != null) {
                    onAvatarLoaded(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An error for a URL that has since been replaced is ignored and leaves the newer
                // picture alone.
                if (requested.equals(mUrl)) {
                    // Clearing the request lets a later setImageUrl with the same URL try the load
                    // again instead of returning early.
                    mRequest = null;
                    if (mErrorBitmap != null) {
                        showBitmap(mErrorBitmap);
                    } else {
                        showDefault();
                    }
                }
            }
        });
    }

    /** Shows a picture that arrived for the current URL. */
    protected void onAvatarLoaded(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected void showBitmap(Bitmap bitmap) {
        // ImageView.setImageBitmap goes through setImageDrawable, which is overridden below. The
        // flag makes that override keep the URL and the request.
        mInternalSet = true;
        try {
            super.setImageBitmap(bitmap);
        } finally {
            // The flag is cleared in finally, so an exception in the super call cannot leave later
            // outside setters keeping a stale URL.
            mInternalSet = false;
        }
    }

    private void showResource(int resId) {
        mInternalSet = true;
        try {
            super.setImageResource(resId);
        } finally {
            mInternalSet = false;
        }
    }

    public void loadHeadIcon(String url, String gender, int style) {
        setImageUrl(url, gender);
    }

    public void setImageUrlWithGender(String url, String gender) {
        setImageUrl(url, gender);
    }

    public void setImageUrlAndName(String url, String name) {
        setImageUrl(url, name);
    }

    /** Loads the big picture, or the small one when there is no big one. */
    public void setImageUrlWithType(String bigUrl, String smallUrl, int type) {
        // An empty big URL falls back to the small one. If both are empty, setImageUrl shows the
        // default.
        setImageUrl(TextUtils.isEmpty(bigUrl) ? smallUrl : bigUrl, null);
    }

    public void setAvatar(String url) {
        setImageUrl(url, null);
    }

    public void setAvatar(String url, String gender) {
        setImageUrl(url, gender);
    }

    public void setAvatar(String url, String gender, int type) {
        setImageUrl(url, gender);
    }

    public void setAvatarUrl(String url) {
        setImageUrl(url, null);
    }

    public void setAvatarUrl(String url, String gender) {
        setImageUrl(url, gender);
    }

    /**
     * This goes through the overridden setImageResource, so it drops any URL the same way an
     * outside caller would.
     */
    public void setImageRes(int resId) {
        setImageResource(resId);
    }

    /** Drops the URL and its pending load and shows the default picture. */
    public void reset() {
        cancelRequest();
        mUrl = null;
        showDefault();
    }

    public void clearImage() {
        reset();
    }

    public void resetImage() {
        reset();
    }

    private void showDefault() {
        showResource(defaultImage(mGender));
    }

    private void cancelRequest() {
        // A finished request can still be cancelled here. Dropping the reference is what makes the
        // next setImageUrl load again.
        if (mRequest != null) {
            mRequest.cancelRequest();
            mRequest = null;
        }
    }

    // A picture set directly replaces any URL, so a late load does not paint over it.

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only calls from outside the class drop the URL. Pictures shown by this class pass with
        // the flag set.
        if (!mInternalSet) {
            cancelRequest();
            mUrl = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        if (!mInternalSet) {
            cancelRequest();
            mUrl = null;
        }
        super.setImageResource(resId);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelRequest();
        // The URL is cleared as well, so after the view is attached again the caller must call
        // setImageUrl to load anything.
        mUrl = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w > 0 && h > 0) {
            mClip.reset();
            // The clip is a circle fitted to the shorter side. For example, a 100×80 view gets its
            // centre at (50, 40) and a radius of 40.
            mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClip);
            // The save/restore pair limits the clip to the picture, so subclasses drawing after
            // super.onDraw are not clipped.
            super.onDraw(canvas);
            canvas.restore();
        } else {
            // With zero width or height there is nothing to fit a circle to, so the picture is
            // drawn without clipping.
            super.onDraw(canvas);
        }
    }
}
