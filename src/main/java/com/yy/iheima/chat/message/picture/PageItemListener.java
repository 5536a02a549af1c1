/*
 * Forwards the gallery adapter's page change, with the page view itself, to the picture viewer for
 * refreshing.
 */
package com.yy.iheima.chat.message.picture;

import com.yy.iheima.widget.touchimagepager.gallerywidget.BasePagerAdapter;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

/** The page shown changed: its picture is loaded and the title tells its place. */
class PageItemListener implements BasePagerAdapter.PageChangeListener {
    final PictureViewerActivity activity;

    PageItemListener(PictureViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(FileTouchImageView v, int currentPosition) {
        // Unlike the pager listener, this one passes the page view that is now shown.
        activity.refreshPage(v, currentPosition, true);
    }
}
