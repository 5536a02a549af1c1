/*
 * Shows a loaded picture in a preview page's ImageView, switching the view to fit-center scaling
 * once a bitmap arrives.
 */
package com.yy.iheima.chat.message.picture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.yy.iheima.image.LocalImageLoader;

class PreviewImageCallback implements LocalImageLoader.LoadCallback {
    final PreviewFragment.PictureAdapter adapter;
    final ImageView imageView;

    PreviewImageCallback(PreviewFragment.PictureAdapter pictureAdapter, ImageView imageView) {
        this.adapter = pictureAdapter;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imgPath) {
        // On a null bitmap the view keeps the image and scale type it already had.
        if (bmp != null) {
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.imageView.setImageBitmap(bmp);
        }
    }
}
