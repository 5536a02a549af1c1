/*
 * Long press on a picture opens the viewer activity's more dialog.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;

class PictureLongClickListener implements View.OnLongClickListener {
    final PictureViewerActivityV2 activity;

    PictureLongClickListener(PictureViewerActivityV2 pictureViewerActivity) {
        this.activity = pictureViewerActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        this.activity.showMoreDialog();
        // Returning false leaves the long press unconsumed, so the view may still deliver a click
        // on release.
        return false;
    }
}
