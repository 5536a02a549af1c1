/*
 * Stacks a GalleryTouchImageView and a centred ProgressBar in one frame, both created in code. A
 * caller shows the spinner with showLoading while the file is fetched. setImagePath then hides the
 * spinner and decodes the file at a reduced sample size, while setBitmap sets a picture that is
 * already decoded. release drops the drawable when the page is discarded, and reset is passed on
 * to the image view.
 */
package com.yy.iheima.widget.touchimagepager.touchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Gallery page: a zoomable picture, from a bitmap or an image file, with a spinner while the
 * file is on its way.
 */
public class FileTouchImageView extends FrameLayout {

    private final GalleryTouchImageView mImage;
    private final ProgressBar mLoading;

    public FileTouchImageView(Context context) {
        this(context, null);
    }

    public FileTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImage = new GalleryTouchImageView(context);
        addView(mImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(View.GONE);
        addView(mLoading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public GalleryTouchImageView getImageView() {
        return mImage;
    }

    public void setImageClickListener(View.OnClickListener listener) {
        mImage.setOnClickListener(listener);
    }

    public void setImageLongClickListener(View.OnLongClickListener listener) {
        mImage.setOnLongClickListener(listener);
    }

    public void setBitmap(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    public boolean isLoading() {
        return mLoading.getVisibility() == View.VISIBLE;
    }

    /** Shows the image file at {@code path}, scaled down to at most twice the screen size. */
    public void setImagePath(String path) {
        mLoading.setVisibility(View.GONE);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Twice the larger screen side; on a 1080 x 1920 screen that is 2 x 1920 = 3840 px.
        int limit = 2 * Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        // Doubles the sample until the larger side fits. A 9000 px side against a 3840 limit gives
        // 9000 / 2 = 4500, still over, so the sample becomes 4 and the decode is 2250 px. A file
        // that cannot be read reports -1 for both sides and keeps a sample of 1.
        while (Math.max(o.outWidth, o.outHeight) / sample > limit) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds from the first pass does not carry over.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        // A file that fails to decode leaves the previous picture in place, with the spinner
        // already hidden.
        if (bitmap != null) {
            mImage.setImageBitmap(bitmap);
        }
    }

    public void reset() {
        mImage.reset();
    }

    /** Lets go of the picture when the page leaves the pager. */
    public void release() {
        mImage.setImageDrawable(null);
    }
}
