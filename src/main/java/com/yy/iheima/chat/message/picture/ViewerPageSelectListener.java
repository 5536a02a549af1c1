/*
 * On each page selection, tells the activity to choose that page, and calls preloadAround only
 * when the position differs from the stored pageIndex.
 */
package com.yy.iheima.chat.message.picture;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.touchimagepager.gallerywidget.BasePagerAdapter;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

class ViewerPageSelectListener implements BasePagerAdapter.PageChangeListener {

        final PictureViewerActivityV2 activity;
        ViewerPageSelectListener(PictureViewerActivityV2 activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(FileTouchImageView mCurrentView, int position) {
            activity.choosePage(position);

            BigoLog.debug(PictureViewerActivityV2.TAG, "onItemChange =" + position);

            // pageIndex is updated after the preload, so selecting the same page again starts no
            // second load.
            if (activity.pageIndex != position) {
                activity.preloadAround(position);
                activity.pageIndex = position;
            }
        }
}
