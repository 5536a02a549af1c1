/*
 * Volley listener that shows a downloaded big avatar unless the shared shown flag says one is
 * already displayed.
 */
package com.yy.iheima.contact;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.yy.iheima.util.BigoLog;

import java.util.concurrent.atomic.AtomicBoolean;

class BigAvatarLoadListener implements ImageLoader.ImageListener {
	final ShowBigAvatarActivity activity;
	final AtomicBoolean shown;

	BigAvatarLoadListener(ShowBigAvatarActivity activity, AtomicBoolean shown) {
		this.activity = activity;
		this.shown = shown;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
		if (this.shown.get()) {
			BigoLog.verbose("bigo-biz", "big avatar url already shows");
			return;
		}
		Bitmap bm = response.getBitmap();
		if (bm == null) {
			return;
		}
		// Volley reports true for a response delivered immediately during the request. That bitmap
		// is posted to the avatar view so it is shown later on the UI queue.
		if (arg1) {
			this.activity.avatarView.post(new BigAvatarPostRunnable(this, bm));
		} else {
			this.activity.showBitmap(bm);
		}
	}

	/**
	 * Load errors leave the screen as it is.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
	}
}
