/*
 * Opens the album the user picked in the album list, handing the browser activity the AlbumBean at
 * that position and the position itself.
 */
package com.yy.iheima.chat.message.picture;

import android.util.Log;

class AlbumItemClickListener implements AlbumFragment.OnAlbumSelectListener {
    final AllPicBrowserActivity activity;

    AlbumItemClickListener(AllPicBrowserActivity allPicBrowserActivity) {
        this.activity = allPicBrowserActivity;
    }

    @Override
    public void onAlbumSelected(int position) {
        Log.d("pic", "onAlbumItemClick position = " + position + "  total size = " + this.activity.albumList.size());
        // Positions at or past the end of the list are ignored, so a click on a row the list no
        // longer holds does nothing.
        if (this.activity.albumList != null && position < this.activity.albumList.size()) {
            AllPicBrowserActivity allPicBrowserActivity = this.activity;
            AlbumBean albumBean = (AlbumBean) this.activity.albumList.get(position);
            allPicBrowserActivity.openAlbum(albumBean, position);
        }
    }
}
