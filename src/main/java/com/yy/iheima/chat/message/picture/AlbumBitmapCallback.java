/*
 * Receives the local image loader's result for one album row and puts the bitmap into that row's
 * cover view. A null bitmap goes straight to setImageBitmap, which clears the cover.
 */
package com.yy.iheima.chat.message.picture;

import android.graphics.Bitmap;

import com.yy.iheima.image.LocalImageLoader;

class AlbumBitmapCallback implements LocalImageLoader.LoadCallback {
    final AlbumFragment.AlbumAdapter adapter;
    final AlbumFragment.AlbumViewHolder holder;

    AlbumBitmapCallback(AlbumFragment.AlbumAdapter albumAdapter, AlbumFragment.AlbumViewHolder albumViewHolder) {
        this.adapter = albumAdapter;
        this.holder = albumViewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imgPath) {
        this.holder.cover.setImageBitmap(bmp);
    }
}
