/*
 * Drives avatar photo selection from a source dialog through to cropping. showPhotoSourceDialog
 * wires both dialog rows to a PhotoSourceClickListener, which calls launchCamera or launchGallery;
 * a picked Uri goes to saveUriToFile, whose CopyUriToFileTask copies it into a file and then calls
 * cropImage to open ClipImageActivity. The request code constants tag each startActivityForResult
 * call so results can be told apart.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.settings.InternalStorageContentProvider;
import com.yy.iheima.util.clipimage.ClipImageActivity;

import java.io.File;

import sg.bigo.R;

public class PhotoPicker {

    public static final int REQUEST_CAMERA_CODE = 3344;
    public static final int REQUEST_GALLERY_CODE = 3345;
    public static final int REQUEST_CROP_CODE = 4400;
    public static final String TEMP_PHOTO_FILE_NAME = ".temp_photo";

    public static void showPhotoSourceDialog(Activity activity, File targetFile) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its window content is replaced, and the two rows are looked
        // up only after setContentView, since they come from that layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_select_photo_source);

        TextView takePhotoView = (TextView) window.findViewById(R.id.tv_take_photo);
        TextView albumView = (TextView) window.findViewById(R.id.tv_select_from_album);

        dialog.setCanceledOnTouchOutside(true);

        // The camera row is hidden only when the storage state string is empty; the mounted check
        // happens later, at click time.
        if (TextUtils.isEmpty(Environment.getExternalStorageState())) {
            takePhotoView.setVisibility(View.GONE);
        }

        PhotoSourceClickListener listener = new PhotoSourceClickListener(takePhotoView, activity,
                dialog, targetFile, albumView);
        takePhotoView.setOnClickListener(listener);
        albumView.setOnClickListener(listener);
    }

    /**
     * Starts ClipImageActivity for REQUEST_CROP_CODE with the file's path; if no activity can
     * handle the intent, the exception is printed and nothing else happens.
     */
    public static void cropImage(Activity activity, File file) {
        Intent clipIntent = createClipIntent(activity.getApplicationContext(), file);
        try {
            activity.startActivityForResult(clipIntent, PhotoPicker.REQUEST_CROP_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static Intent createClipIntent(Context context, File targetFile) {
        Intent clipIntent = new Intent(context, ClipImageActivity.class);
        clipIntent.putExtra("image_path", targetFile.getPath());
        return clipIntent;
    }


    static void launchCamera(Activity activity, File avatarUri) {
        try{
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When external storage is mounted the camera writes into avatarUri's file; otherwise
            // it is given the internal storage provider's URI.
            Uri fileUri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Uri.fromFile(avatarUri) : InternalStorageContentProvider.CONTENT_URI;
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intentFromCapture.putExtra("return-data", true);
            // If no camera app handles the intent, ActivityNotFoundException is swallowed with no
            // feedback, unlike launchGallery's toast.
            activity.startActivityForResult(intentFromCapture, REQUEST_CAMERA_CODE);
        } catch (ActivityNotFoundException e){}
    }

    static void launchGallery(Activity activity) {
        Intent getImageIntent = new Intent(Intent.ACTION_PICK);
        getImageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(getImageIntent, REQUEST_GALLERY_CODE);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.setting_profile_cannot_open_gallery, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public static void saveUriToFile(BaseActivity activity, Uri selectedImage, File clipFile) {
        // Any null argument makes this return without copying or showing anything.
        if (activity == null || selectedImage == null || clipFile == null) {
            return;
        }
        new CopyUriToFileTask(activity, selectedImage, clipFile).execute();
    }

}
