/*
 * Delivers a loaded thumbnail to one cell of the all-pictures grid, using the thumb view's tag to
 * tell whether the cell still shows the requested path. A failed load shows a placeholder
 * drawable.
 */
package com.yy.iheima.chat.message.picture;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.image.LocalImageLoader;

import sg.bigo.R;

class AllPicBitmapCallback implements LocalImageLoader.LoadCallback {
    final AllPicFragment.PicGridAdapter adapter;
    final AllPicFragment.ViewHolder holder;

    AllPicBitmapCallback(AllPicFragment.PicGridAdapter picGridAdapter, AllPicFragment.ViewHolder viewHolder) {
        this.adapter = picGridAdapter;
        this.holder = viewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imgPath) {
        // A null bitmap sets the placeholder directly, without the tag check applied to real
        // bitmaps below.
        if (bmp == null) {
            this.holder.thumbView.setImageResource(R.drawable.friends_sends_pictures_no);
        } else {
            Bitmap newBmp = bmp;
            Log.d("pic", "AllPicFragment getView Bitmap size width = " + newBmp.getWidth() + " height = " + newBmp.getHeight() + "  widget width = " + this.adapter.itemHeight);
            // Only apply if the view has not been recycled for another picture
            if (!TextUtils.isEmpty(imgPath) && imgPath.equals(this.holder.thumbView.getTag())) {
                this.holder.thumbView.setImageBitmap(newBmp);
            }
        }
    }
}
