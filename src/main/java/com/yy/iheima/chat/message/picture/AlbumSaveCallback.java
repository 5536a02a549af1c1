/*
 * Handles the grid fragment's images-ready result: on success it posts a SaveImagesTask to the
 * main handler to copy the paths into the album; on failure it hides the progress bar.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;

import com.yy.sdk.util.MainHandler;

import java.util.List;

class AlbumSaveCallback implements AlbumGridViewerFragment.OnImagesReadyListener {
    final Context context;
    final AlbumGridViewerFragment fragment;

    AlbumSaveCallback(AlbumGridViewerFragment albumGridViewerFragment, Context context) {
        this.fragment = albumGridViewerFragment;
        this.context = context;
    }

    @Override
    public void onImagesReady(boolean result, List<String> imagesPath) {
        // Nothing happens once the fragment is detached from its activity.
        if (this.fragment.getActivity() != null) {
            if (result) {
                // A success with no paths returns without posting a task or hiding the progress
                // bar.
                if (imagesPath != null && !imagesPath.isEmpty()) {
                    MainHandler.getHandler().post(new SaveImagesTask(this, imagesPath));
                }
                return;
            }
            // 8 is View.GONE.
            this.fragment.progressBar.setVisibility(8);
        }
    }
}
