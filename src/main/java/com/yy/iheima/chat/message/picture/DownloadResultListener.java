/*
 * Downloads a queue of image URLs one at a time, reusing this same listener for each download and
 * collecting the cache paths. The URL at the queue head is the one in flight: each completion
 * polls it, records its cache file path, then starts the new head with peek. When the queue
 * empties, the callback receives every saved path; a failure ends the chain and reports false.
 */
package com.yy.iheima.chat.message.picture;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.yy.iheima.util.FileUploadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import sg.bigo.R;

class DownloadResultListener implements FileUploadHelper.UploadCallback {
    final Context context;
    final AlbumGridViewerFragment.OnImagesReadyListener callback;
    final AlbumGridViewerFragment fragment;
    final LinkedList queue;
    final ArrayList savedPaths;

    DownloadResultListener(AlbumGridViewerFragment albumGridViewerFragment, LinkedList queue, AlbumGridViewerFragment.OnImagesReadyListener callback, ArrayList savedPaths, Context context) {
        this.fragment = albumGridViewerFragment;
        this.queue = queue;
        this.callback = callback;
        this.savedPaths = savedPaths;
        this.context = context;
    }

    @Override
    public void onStatus(int sentBytes, int totalBytes) {
    }

    @Override
    public void onError(int errorType, String errorMsg) {
        // errorType 1 is handled as a finished download; any other value is treated as a failure.
        if (errorType == 1) {
            String urlDown = (String) this.queue.poll();
            Log.d("load", "AlbumGridViewerFragment onResult curUrl =" + urlDown + " queue size = " + this.queue.size());
            // The path is derived from the URL with getCacheFile, the same call used to choose
            // each download target below, so it names the file just fetched.
            String downPath = FileUploadHelper.getCacheFile(this.context, urlDown).getAbsolutePath();
            Log.d("load", "AlbumGridViewerFragment onResult downPath = " + downPath);
            this.savedPaths.add(downPath);
            // When the queue empties, the callback fires with every downloaded path.
            if (this.queue.isEmpty()) {
                if (this.callback != null) {
                    this.callback.onImagesReady(true, this.savedPaths);
                }
                return;
            }
            // peek, not poll: the URL must stay at the head so the next completion's poll removes
            // it and resolves its path. Example with queue [a, b]: a finishes, a is polled, b is
            // peeked and downloaded; b finishes, b is polled, queue empty, callback gets both
            // paths.
            String url = (String) this.queue.peek();
            File downloadCacheFile = FileUploadHelper.getCacheFile(this.context, url);
            // Passing this as the callback continues the chain, with the shared queue and
            // savedPaths carrying state between steps.
            FileUploadHelper.downloadToFile(this.context, url, downloadCacheFile, this);
        } else {
            // Paths saved before the failure are not reported; the callback gets false and null.
            // The toast's 0 is Toast.LENGTH_SHORT.
            if (this.callback != null) {
                this.callback.onImagesReady(false, null);
            }
            Toast.makeText(this.context, R.string.download_failed, 0).show();
        }
    }
}
