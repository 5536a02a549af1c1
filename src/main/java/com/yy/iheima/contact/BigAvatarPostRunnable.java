/*
 * Deferred display of a bitmap posted by BigAvatarLoadListener. It checks the shared shown flag
 * again at run time.
 */
package com.yy.iheima.contact;

import android.graphics.Bitmap;

class BigAvatarPostRunnable implements Runnable {
	final BigAvatarLoadListener parent;
	final Bitmap bitmap;

	BigAvatarPostRunnable(BigAvatarLoadListener parent, Bitmap bitmap) {
		this.parent = parent;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		if (!this.parent.shown.get()) {
			this.parent.activity.showBitmap(this.bitmap);
		}
	}
}
