/*
 * An image view that loads its picture from a URL through ImageCacheManager's shared bitmap
 * loader. One drawable serves as the default and the error picture.
 */
package com.yy.iheima.image;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

import sg.bigo.R;

/**
 * Picture from the network, loaded through the shared bitmap loader, with a default picture
 * while it loads and when it fails.
 */
public class YYNormalImageView extends NetworkImageView {

    public YYNormalImageView(Context context) {
        // Both shorter constructors lead to the three-argument one, so every path sets the default
        // pictures.
        this(context, null);
    }

    public YYNormalImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYNormalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultImageResId(R.drawable.friends_sends_pictures_no);
        // Loading and failed states show the same drawable.
        setErrorImageResId(R.drawable.friends_sends_pictures_no);
    }

    public void setImageUrl(String url) {
        // Always uses the shared loader, so all these views share one cache.
        setImageUrl(url, ImageCacheManager.getInstance().getBitmapImageLoader());
    }

    /** Drops the URL and shows the default picture. */
    public void showDefaultImage() {
        setImageUrl(null, ImageCacheManager.getInstance().getBitmapImageLoader());
        // Setting the drawable straight away makes the default show at once, without waiting on
        // the loader.
        setImageResource(R.drawable.friends_sends_pictures_no);
    }
}
