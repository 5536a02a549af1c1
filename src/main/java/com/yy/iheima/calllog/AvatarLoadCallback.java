/*
 * Receives the result of an avatar lookup and passes it to a ContactDetailDialog. A decoded bitmap
 * is shown directly; otherwise the two fallback strings are handed to the dialog with type 2.
 */
package com.yy.iheima.calllog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.yy.iheima.calllog.dialog.ContactDetailDialog;
import com.yy.iheima.util.NameAndAvatarUtils;

final class AvatarLoadCallback implements NameAndAvatarUtils.AvatarCallback {
    final ContactDetailDialog dialog;

    AvatarLoadCallback(ContactDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onBitmap(Bitmap bitmap, Object obj) {
        // A null dialog or a null bitmap leaves the current avatar as it is.
        if (this.dialog != null && bitmap != null) {
            this.dialog.setAvatarDrawable(new BitmapDrawable(bitmap));
        }
    }

    @Override
    public void onFallback(String big, String big2, Object obj) {
        if (this.dialog != null) {
            this.dialog.setAvatarUrlWithType(big, big2, 2);
        }
    }
}
