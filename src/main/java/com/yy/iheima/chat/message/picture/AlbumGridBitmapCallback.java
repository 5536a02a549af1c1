package com.yy.iheima.chat.message.picture;

import android.graphics.Bitmap;

import com.yy.iheima.image.LocalImageLoader;

import sg.bigo.R;

/**
 * Fills a grid cell once its bitmap loads, with a fallback image on failure, unless the cell has
 * been reused for another item.
 */
class AlbumGridBitmapCallback implements LocalImageLoader.LoadCallback {
    final AlbumGridViewerFragment.GridAdapter adapter;
    final AlbumGridViewerFragment.GridViewHolder holder;

    AlbumGridBitmapCallback(AlbumGridViewerFragment.GridAdapter gridAdapter, AlbumGridViewerFragment.GridViewHolder gridViewHolder) {
        this.adapter = gridAdapter;
        this.holder = gridViewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imgPath) {
        // The cell was reused for another item while this image loaded.
        if (!imgPath.equals(this.holder.image.getTag())) {
            return;
        }
        if (bmp == null) {
            // A null bitmap shows a fallback image, so the cell is never left blank.
            this.holder.image.setImageResource(R.drawable.friends_sends_pictures_no);
        } else {
            this.holder.image.setImageBitmap(bmp);
        }
    }
}
