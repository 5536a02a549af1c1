/*
 * Works on the fragment's holder. The name is written through setNameText with the holder's
 * current count, so the count passed in stays the same.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.util.NameAndAvatarUtils;

/**
 * The name of a call-log row arrived; it is shown unless the row view shows another row by now.
 */
final class NameCallback implements NameAndAvatarUtils.NameResultCallback {
    final CallLogFragment.CallLogAdapter.CallLogViewHolder holder;
    final int position;

    NameCallback(CallLogFragment.CallLogAdapter.CallLogViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onNameResult(String name) {
        if (name != null && holder.position == position) {
            // A null name, or a row now bound to another position, is ignored.
            holder.setNameText(name, holder.count);
        }
    }
}
