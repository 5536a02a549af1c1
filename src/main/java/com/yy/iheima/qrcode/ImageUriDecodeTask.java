/*
 * Resolves an image Uri picked by the user to a file path off the UI thread, decodes a QR code
 * from that file, and hands the text back to ScanQRCodeActivity. onPreExecute shows a loading
 * dialog. onPostExecute closes it and passes the result, which may be null, to handleScanResult.
 */
package com.yy.iheima.qrcode;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.yy.sdk.util.AsyncTask;

import sg.bigo.R;

class ImageUriDecodeTask extends AsyncTask<Void, Void, String> {
    final ScanQRCodeActivity activity;
    final Uri uri;
    
    ImageUriDecodeTask(ScanQRCodeActivity activity, Uri uri){
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    protected void onPreExecute() {
        activity.showProgressDialog(R.string.loading);
    }

    @Override
    protected String doInBackground(Void... params) {
        String scheme = uri.getScheme();
        String imagePath = null;
        if (scheme != null) {
            // For content Uris the path comes from the DATA column of a media query. A query
            // exception is swallowed and leaves cursor null, so the task returns null.
            if (scheme.equals("content")) { // if from album
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = null;
                try {
                    cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                } catch (Exception e) {}
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    }
                    cursor.close();
                }
            } else
            if (uri.getScheme().equals("file")) { // if from file
                imagePath = uri.getPath();
            }
        }
        if (imagePath != null) {
            return QRCodeHelper.decodeFile(imagePath);
        }
        // Reached for a null or other scheme, or when no path was found; handleScanResult then
        // receives null.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissProgressDialog();
        activity.handleScanResult(result);
    }

    @Override
    protected String getTaskName() {
        return "ScanQRCodeActivity#AsyncTask1"; 
    }
}
