/*
 * Each avatar result is checked against the row position captured when the load began. The holder
 * is reused as the list scrolls, so the result is applied only while holder.position still equals
 * that position.
 */
package com.yy.iheima.calllog;

import android.graphics.Bitmap;

import com.yy.iheima.util.NameAndAvatarUtils;

/**
 * The avatar of a call-log row arrived (the payload is the row's position); it is shown unless the
 * row view shows another row by now.
 */
final class AvatarCallback implements NameAndAvatarUtils.AvatarCallback {
    final CallLogFragment.CallLogAdapter.CallLogViewHolder holder;
    final int position;

    AvatarCallback(CallLogFragment.CallLogAdapter.CallLogViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onBitmap(Bitmap bitmap, Object payload) {
        // A null bitmap changes nothing.
        if (bitmap != null && holder.position == position) {
            holder.avatar.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFallback(String url, String gender, Object payload) {
        if (holder.position == position) {
            holder.avatar.setAvatarUrl(url, gender);
        }
    }
}
