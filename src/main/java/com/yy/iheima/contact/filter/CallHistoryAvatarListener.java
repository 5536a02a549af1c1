/*
 * Paints the result of an asynchronous avatar request onto one call-history row. Each instance
 * remembers the holder and the record it was created for. Before drawing, each callback compares
 * the request tag, a phone number, with that record's phone. A recycled row that now shows another
 * number is therefore left untouched.
 */
package com.yy.iheima.contact.filter;

import android.graphics.Bitmap;

import com.yy.iheima.datatypes.CallLogRecord;
import com.yy.iheima.util.NameAndAvatarUtils;

class CallHistoryAvatarListener implements NameAndAvatarUtils.AvatarCallback {
    final FilterCallHistoryCursorAdapter adapter;
    final CallLogRecord contact;
    final FilterCallHistoryCursorAdapter.ViewHolder holder;

    CallHistoryAvatarListener(FilterCallHistoryCursorAdapter adapter, FilterCallHistoryCursorAdapter.ViewHolder holder, CallLogRecord contact) {
        this.adapter = adapter;
        this.holder = holder;
        this.contact = contact;
    }

    // Results are applied only while the row still shows the record they were requested for
    @Override
    public void onBitmap(Bitmap bitmap, Object tag) {
        // The tag is cast straight to String, so the request must have been made with the number
        // as its tag.
        String num = (String) tag;
        String flagKey = null;
        if (!(this.holder == null || this.contact == null)) {
            flagKey = this.contact.phone;
        }
        // Any null holder, view, tag or record fails the match and drops the bitmap. For example,
        // tag "123" against contact.phone "456" draws nothing.
        if (!(this.holder == null || this.holder.avatar == null || num == null || !num.equals(flagKey))) {
            this.holder.avatar.setImageBitmap(bitmap);
        }
    }

    /**
     * Uses the same tag-versus-phone check as onBitmap before it sets the initial-and-colour
     * avatar.
     */
    @Override
    public void onFallback(String initial, String color, Object tag) {
        String num = (String) tag;
        String flagKey = null;
        if (!(this.holder == null || this.contact == null)) {
            flagKey = this.contact.phone;
        }
        if (!(this.holder == null || this.holder.avatar == null || num == null || !num.equals(flagKey))) {
            this.holder.avatar.setAvatar(initial, color);
        }
    }
}
