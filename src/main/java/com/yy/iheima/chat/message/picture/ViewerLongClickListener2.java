/*
 * A long press on a viewer page opens the fragment's save menu.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;

class ViewerLongClickListener2 implements View.OnLongClickListener {
    final AlbumViewerFragment.ViewerAdapter adapter;

    ViewerLongClickListener2(AlbumViewerFragment.ViewerAdapter viewerAdapter) {
        this.adapter = viewerAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.fragment.showSaveMenu();
        // false leaves the press unconsumed, so the view may still deliver a click on release.
        return false;
    }
}
