/*
 * On each global layout pass of the relogin screen, compares the root view's height with the
 * height of the window's visible frame and classifies the keyboard as shown when the gap is large.
 */
package com.yy.iheima.login;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/*
In order to checking whether the keyboard is shown or not during the life circle in ReloginActivity.
 */
class ReloginKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ReloginActivity activity;
    /**
     * Reused on every layout pass, so no new Rect is allocated each time.
     */
    private final Rect visibleFrame;
    private boolean keyboardShown;

    ReloginKeyboardListener(ReloginActivity activity) {
        this.activity = activity;
        this.keyboardShown = false;
        this.visibleFrame = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        boolean shown;
        if (activity.contentView != null && !activity.keyboardShown) {
            activity.contentView.getChildAt(0).getWindowVisibleDisplayFrame(visibleFrame);
            // Example: a root height of 1920 and a visible frame from 0 to 1100 give a diff of
            // 820, which is above 100, so shown is true.
            int diff = activity.contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
            if (diff > 100) {
                shown = true;
            } else {
                shown = false;
            }
            // Returns early when the new estimate matches the stored state.
            if (shown == keyboardShown) {
                return;
            }
        }
    }
}
