/*
 * Handles clicks on both rows of the photo source dialog, telling them apart by view identity. The
 * camera row launches the camera into targetFile only when external storage is mounted, else it
 * shows a toast; the album row opens the gallery. Every path ends by dismissing the dialog.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.stat.StatReporter;

import java.io.File;

import sg.bigo.R;

final class PhotoSourceClickListener implements View.OnClickListener {
    final TextView takePhotoView;
    final Activity activity;
    final AlertDialog dialog;
    final File targetFile;
    final TextView albumView;

    /**
     * The first TextView is the camera row and the last is the album row; swapping them swaps the
     * actions.
     */
    PhotoSourceClickListener(TextView textView, Activity activity, AlertDialog alertDialog,
                             File file, TextView textView2) {
        takePhotoView = textView;
        this.activity = activity;
        dialog = alertDialog;
        targetFile = file;
        albumView = textView2;
    }

    public void onClick(View v) {
        if (v == takePhotoView) {
            if (ExternalStorageUtil.isExternalStorageMounted()) {
                PhotoPicker.launchCamera(activity, targetFile);
                StatReporter.reportEvent("Avatar_byCamera", null);
            } else {
                Toast.makeText(activity, activity.getString(R.string.no_sdcard_to_take_photo),
                        Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                // Returns after dismissing so the dialog is not dismissed a second time below.
                return;
            }
        } else if (v == albumView) {
            PhotoPicker.launchGallery(activity);
            StatReporter.reportEvent("Avatar_byAlbum", null);
        }
        dialog.dismiss();
    }
}
