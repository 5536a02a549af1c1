/*
 * Rebinds on-screen contact rows after scrolling stops, so avatars held back during the scroll
 * load now that the adapter is idle.
 */
package com.yy.iheima.chat;

import android.view.View;
import android.widget.AbsListView;

class VisibleItemsRefresher implements Runnable {
    final SectionedContactAdapter adapter;
    final AbsListView view;

    VisibleItemsRefresher(SectionedContactAdapter pAdapter, AbsListView pView) {
        this.adapter = pAdapter;
        this.view = pView;
    }

    @Override
    public void run() {
        int count = this.view.getChildCount();
        // The loop stops as soon as the adapter is no longer idle, for example when a new scroll
        // starts partway through.
        for (int i = 0; i < count && this.adapter.isIdle(); i++) {
            View child = this.view.getChildAt(i);
            // Children without a ViewHolder tag, such as list header views, are skipped.
            if (!(child == null || child.getTag() == null || !(child.getTag() instanceof SectionedContactAdapter.ViewHolder))) {
                SectionedContactAdapter.ViewHolder vh = (SectionedContactAdapter.ViewHolder) child.getTag();
                // Header rows (type 0) show no avatar, so only contact rows are refreshed.
                if (vh.item.type != 0) {
                    vh.refresh();
                }
            }
        }
    }
}
