/*
 * Opens the activity's more dialog on a long press and returns false, which reports the press to
 * the view framework as not consumed.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;

/** 大图页面长按显示对话框listener */
class ViewerLongClickListener implements View.OnLongClickListener {
    final PictureViewerActivityV2 activity;

    ViewerLongClickListener(PictureViewerActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.showMoreDialog();
        return false;
    }
}
