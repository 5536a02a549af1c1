/*
 * Waits for the hold button to be laid out, taking a nonzero left edge as the sign, then starts
 * the hold and unregisters itself so later layout passes do not start it again.
 */
package com.yy.iheima.contact.add;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HoldToFindFriendFragment fragment;

    LayoutReadyListener(HoldToFindFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        if (this.fragment.holdButton.getLeft() != 0) {
            this.fragment.onHoldStart();
            this.fragment.holdButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
