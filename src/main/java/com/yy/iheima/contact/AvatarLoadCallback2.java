/*
 * Sets an asynchronously loaded avatar on a recycled row only while the row's position still
 * equals the captured uid.
 */
package com.yy.iheima.contact;

import android.graphics.Bitmap;

import com.yy.iheima.util.NameAndAvatarUtils;

class AvatarLoadCallback2 implements NameAndAvatarUtils.AvatarCallback {
	final AllContactCursorAdapter.ViewHolder holder;
	final int uid;

	AvatarLoadCallback2(AllContactCursorAdapter.ViewHolder holder, int uid) {
		this.holder = holder;
		this.uid = uid;
	}

	@Override
	public void onBitmap(Bitmap avatar, Object input) {
		// A mismatch means the view was rebound to another entry during the load. A null bitmap
		// keeps the current image.
		if (avatar != null && uid == this.holder.position) {
			this.holder.avatarView.setImageBitmap(avatar);
		}
	}

	@Override
	public void onFallback(String defaultAvatar, String options, Object input) {
		if (uid == this.holder.position) {
			this.holder.avatarView.setImageUrl(defaultAvatar, options);
		}
	}
}
