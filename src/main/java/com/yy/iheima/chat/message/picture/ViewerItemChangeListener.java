/*
 * Forwards pager page changes to the activity, which chooses the page and then updates its title.
 * Unlike ViewerPageSelectListener, it never calls preloadAround and never records pageIndex.
 */
package com.yy.iheima.chat.message.picture;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.widget.touchimagepager.gallerywidget.BasePagerAdapter;
import com.yy.iheima.widget.touchimagepager.touchview.FileTouchImageView;

class ViewerItemChangeListener implements BasePagerAdapter.PageChangeListener {
        final PictureViewerActivityV2 activity;

        ViewerItemChangeListener(PictureViewerActivityV2 activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(FileTouchImageView mCurrentView, int position) {
            activity.choosePage(position);
            activity.updateTitle(position);
            BigoLog.debug(PictureViewerActivityV2.TAG, "onItemChange =" + position);
        }
    }
