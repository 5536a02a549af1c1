/*
 * Shows the bitmap of an avatar drawable from the phone-book avatar loader on the big-avatar
 * screen. A null drawable is ignored.
 */
package com.yy.iheima.contact;

import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.contacts.phonebook.ContactAvatarLoader;

class BigAvatarDrawableCallback implements ContactAvatarLoader.ContactAvatarListener {
	final ShowBigAvatarActivity activity;

	BigAvatarDrawableCallback(ShowBigAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAvatarLoaded(long id, BitmapDrawable drawable) {
		if (drawable != null) {
			this.activity.showBitmap(drawable.getBitmap());
		}
	}
}
