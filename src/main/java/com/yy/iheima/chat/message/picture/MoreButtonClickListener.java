/*
 * Opens the picture viewer's more menu when the top bar's more key is tapped.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;

/** The top bar's more key opens the menu to forward or save the picture. */
class MoreButtonClickListener implements View.OnClickListener {
    final PictureViewerActivity activity;

    MoreButtonClickListener(PictureViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showMoreDialog();
    }
}
