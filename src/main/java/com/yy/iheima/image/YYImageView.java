/*
 * A Volley network image view that loads through the shared bitmap image loader. Whenever a
 * non-null bitmap is set, it rewrites its own layout size so the bitmap fits its aspect ratio with
 * the longer side at thumbSizePx.
 */
package com.yy.iheima.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;

import sg.bigo.R;

/**
 * Image view which resizes itself to fit the bitmap's aspect ratio within 100dp,
 * and loads through the shared bitmap image loader.
 */
public class YYImageView extends NetworkImageView {

	private ImageLoader imageLoader;
	private int thumbSizePx;
	


	public YYImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
		// Set after initView. Every constructor chain ends here, so loadUrl always has a loader.
		imageLoader = ImageCacheManager.getInstance().getBitmapImageLoader();
	}


	private void initView(Context context, AttributeSet attrs) {
		setDefaultImageResId(R.drawable.friends_sends_pictures_no);
		setErrorImageResId(R.drawable.friends_sends_pictures_no);
		// 100dp converted to pixels for the screen density, for example 300 px at density 3.
		thumbSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources().getDisplayMetrics());
	}


	public YYImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public YYImageView(Context context) {
		this(context, null);
	}
	
	public void loadUrl(String avatorUrl) {
	    setImageUrl(avatorUrl, imageLoader);
	}


	@Override
	public void setImageBitmap(Bitmap bitmap) {
		String url = getImageURL();
		if (bitmap != null) {
			resizeView(this, bitmap);
			ImageCacheManager.getInstance().getAvatarCache().getBitmap(url);
		}
		super.setImageBitmap(bitmap);
	}


	private void resizeView(ImageView imageView, Bitmap bitmap) {
		int width;
		int height;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// The longer side becomes thumbSizePx and the other side scales with integer division.
		// With 300 px, an 800x600 bitmap gives 300x225, and a square one takes the else branch and
		// becomes 300x300.
		if (bitmapWidth > bitmapHeight) {
			width = thumbSizePx;
			height = bitmapHeight * thumbSizePx / bitmapWidth;
		} else {
			height = thumbSizePx;
			width = bitmapWidth * thumbSizePx / bitmapHeight;
		}
		// The view must already have layout params, because they are changed in place.
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		imageView.setLayoutParams(lp);
	}

}
