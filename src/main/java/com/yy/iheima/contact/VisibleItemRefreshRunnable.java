/*
 * Refreshes on-screen list rows whose items are flagged for refresh, stopping as soon as the
 * adapter is no longer idle.
 */
package com.yy.iheima.contact;

import android.view.View;
import android.widget.AbsListView;

import sg.bigo.R;

class VisibleItemRefreshRunnable implements Runnable {

    final AllContactCursorAdapter adapter;
    final AbsListView             listView;

    VisibleItemRefreshRunnable(AllContactCursorAdapter adapter2, AbsListView listView2) {
        this.adapter = adapter2;
        this.listView = listView2;
    }

    @Override
    public void run() {
        int childCount = this.listView.getChildCount();
        // isIdle is checked before each child, so if the adapter stops being idle partway through,
        // the remaining rows are not refreshed.
        for (int i = 0; i < childCount && this.adapter.isIdle(); i++) {
            View child = this.listView.getChildAt(i).findViewById(R.id.item_common_contact_container);
            // Rows without the container view, or without a ViewHolder tag on it, are skipped.
            if (!(child == null || child.getTag() == null || !(child.getTag() instanceof AllContactCursorAdapter.ViewHolder))) {
                AllContactCursorAdapter.ViewHolder holder = (AllContactCursorAdapter.ViewHolder) child.getTag();
                // Only holders whose item has needsRefresh set are refreshed, so unchanged rows
                // are left alone.
                if (holder.item.needsRefresh) {
                    holder.refresh();
                }
            }
        }
    }
}
