/*
 * Copies the content behind a Uri into a local file off the UI thread, then starts cropping it. A
 * progress dialog is shown in onPreExecute, the bytes are streamed in doInBackground, and
 * onPostExecute dismisses the dialog and calls PhotoPicker.cropImage only when the copy succeeded.
 */
package com.yy.iheima.util;

import android.net.Uri;

import com.yy.iheima.BaseActivity;
import com.yy.sdk.util.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import sg.bigo.R;

final class CopyUriToFileTask extends AsyncTask<Void, Void, Boolean> {

    final BaseActivity activity;
    final Uri uri;
    final File file;

    CopyUriToFileTask(BaseActivity activity, Uri uri, File file) {
        super();
        this.activity = activity;
        this.uri = uri;
        this.file = file;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialog(R.string.loading);
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            inputStream = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // Reads in 1024-byte chunks and writes exactly len bytes each time, so the last
            // partial chunk is copied without trailing garbage.
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e3) {
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        activity.dismissProgressDialog();
        if (success.booleanValue()) {
            PhotoPicker.cropImage(activity, file);
        }
    }

    @Override
	protected String getTaskName() {
        return "SelectPhotoActivity#AsyncTask1";
    }
}
