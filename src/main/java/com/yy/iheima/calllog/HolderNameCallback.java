/*
 * The holder's position is captured at construction, and the name is set only while
 * holder.position still equals it, because row views are reused. A null name leaves the row as it
 * is.
 */
package com.yy.iheima.calllog;

import com.yy.iheima.util.NameAndAvatarUtils;

/**
 * The name of a call arrived; it is shown unless the row view shows another call by now.
 */
final class HolderNameCallback implements NameAndAvatarUtils.NameResultCallback {
    final CallLogActivity.CallLogAdapter.ViewHolder holder;
    final int position;

    HolderNameCallback(CallLogActivity.CallLogAdapter.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onNameResult(String name) {
        if (name != null && holder.position == position) {
            holder.nameView.setText(name);
        }
    }
}
