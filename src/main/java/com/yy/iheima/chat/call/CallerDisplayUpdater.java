/*
 * Updates the other party's name and avatar on the call screen once a contact lookup returns. A
 * phonebook contact with a non-empty remark shows the remark instead of the looked-up name. A
 * local contact photo is used only when the activity has neither avatar URL. It comes from the
 * contact cache, or else from a load whose later result AvatarLoadCallback applies.
 */
package com.yy.iheima.chat.call;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.contacts.phonebook.ContactManager;
import com.yy.iheima.image.avatar.YYAvatar;
import com.yy.iheima.util.BitmapUtils;

/**
 * 通话过程中更新当前通话对方名称及头像 <br />
 * Update caller name/avatar during a call.
 */
class CallerDisplayUpdater implements P2pCallActivity.ContactLookupListener {

    final P2pCallActivity activity;
    final ContactInfoStruct contact;
    final TextView[] views;
    final YYAvatar[] avatars;

    CallerDisplayUpdater(P2pCallActivity activity, ContactInfoStruct contact,
                         TextView[] views, YYAvatar[] avatars) {
        this.activity = activity;
        this.contact = contact;
        this.views = views;
        this.avatars = avatars;
    }

    @Override
    public void onContactLookup(String name, long photoId) {
        if (ContactManager.getInstance().isInPhoneBook(contact.phone) &&
                !TextUtils.isEmpty(contact.remark)) {
            name = contact.remark;
        }

        // An empty name keeps the current text. Entries in views must be non-null, whereas null
        // avatars are skipped.
        if (!TextUtils.isEmpty(name) && views != null) {
            for (TextView tv : views) {
                tv.setText(name);
            }
        }

        // use the local contact photo only when no avatar url is set
        if (photoId != 0 && photoId != -1
                && TextUtils.isEmpty(activity.mAvatarUrl)
                && TextUtils.isEmpty(activity.mBigAvatarUrl)) {
            // Photo ids 0 and -1 skip this block. On a cache miss, a drawable returned by
            // loadPhoto is drawn now; a null return leaves the work to AvatarLoadCallback.
            BitmapDrawable bitmapDrawable = ContactManager.getInstance().getCachedPhoto(photoId);
            if (bitmapDrawable == null) {
                bitmapDrawable = ContactManager.getInstance().loadPhoto(photoId, new AvatarLoadCallback(this));
            }
            if (bitmapDrawable != null && avatars != null) {
                Bitmap bitmap = bitmapDrawable.getBitmap();
                activity.mCallManager.setAvatarBitmap(bitmap);
                // The call manager keeps the uncropped bitmap, and the views get a circle sized by
                // the shorter side.
                bitmap = BitmapUtils.toCircle(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));

                for (YYAvatar avatar : avatars) {
                    if (avatar != null) {
                        avatar.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }
}
