/*
 * A tap on a viewer page toggles the top bar through the adapter's fragment reference.
 */
package com.yy.iheima.chat.message.picture;

import android.view.View;

class ViewerClickListener implements View.OnClickListener {
    final AlbumViewerFragment.ViewerAdapter adapter;

    ViewerClickListener(AlbumViewerFragment.ViewerAdapter viewerAdapter) {
        this.adapter = viewerAdapter;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.toggleTopBar();
    }
}
