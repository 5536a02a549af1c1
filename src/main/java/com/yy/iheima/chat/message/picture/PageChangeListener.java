/*
 * Forwards the ViewPager's page selection to the picture viewer so it can refresh that page.
 */
package com.yy.iheima.chat.message.picture;

import android.support.v4.view.ViewPager;

/** The pager settled on a page: its picture is loaded and the title tells its place. */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PictureViewerActivity activity;

    PageChangeListener(PictureViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager gives only the position, so no page view is passed.
        activity.refreshPage(null, position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
