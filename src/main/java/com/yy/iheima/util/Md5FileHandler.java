/*
 * Handles a download into a local file and accepts it only if the file's MD5, computed by
 * NetworkUtil.getFileMd5, equals the expected md5 string. On a match the callback gets code 1 and
 * the file's path. An empty expected value or a mismatch deletes the file and reports code 2. A
 * first-attempt DNS failure restarts the download through doDownloadFile with the values from
 * resolveUrl.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.yy.iheima.util.FileUploadHelper.UploadCallback;
import com.yy.sdk.util.NetworkUtil;

import java.io.File;

import org.apache.http.Header;

final class Md5FileHandler extends FileAsyncHttpResponseHandler {
    /**
     * Compared with equals, so it must match the string getFileMd5 returns exactly, letter case
     * included.
     */
    final String md5;
    final UploadCallback callback;
    final String backupUrl;
    final Context context;
    final String url;
    final String fileName;
    final File file;

    Md5FileHandler(File file, String md5, UploadCallback callback, String backupUrl, Context context, String url, String fileName, File file1){
        // The first file is the superclass's download target; file1 is stored only for the retry
        // call.
        super(file);
        this.md5 = md5;
        this.callback = callback;
        this.backupUrl = backupUrl;
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.file = file1;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
            Throwable e, File f) {
        BigoLog.error("Async_http", "get failed:" + statusCode, e);
        if(backupUrl == null && FileUploadHelper.isDnsError(e, context)){
            Pair<String, String> urlPair = FileUploadHelper.resolveUrl(url);
            if(urlPair != null) {
                FileUploadHelper.doDownloadFile(context, fileName, file, md5, callback, urlPair.first, urlPair.second);
            } else {
                FileUploadHelper.notifyError(callback, 2, Integer.toString(statusCode));
            }
        } else{
            FileUploadHelper.notifyError(callback, 2, Integer.toString(statusCode));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        BigoLog.info("Async_http", "get success: statusCode=" + statusCode + ", file=" + file);
        switch (statusCode) {
        case 200: {
            String msgMd5 = md5;
            // A null or empty expected value fails at once, before the file is hashed, and the
            // file is still deleted.
            if (TextUtils.isEmpty(msgMd5)) {
                file.delete();
                FileUploadHelper.notifyError(callback, 2, "md5 is empty or not match");
                break;
            }
            String md5file = NetworkUtil.getFileMd5(file);
            BigoLog.info("Async_http", "get success: msgMd5=" + msgMd5 + ", md5=" + md5file);
            if (msgMd5.equals(md5file)) {
                FileUploadHelper.notifyError(callback, 1, file.toString());
            } else {
                BigoLog.error("Async_http", "get success: md5 check failed");
                file.delete();
                FileUploadHelper.notifyError(callback, 2, "md5 is empty or not match");
            }
            break;
        }
        // A non-200 status reports its code but leaves the downloaded file in place.
        default:
            FileUploadHelper.notifyError(callback, 2, Integer.toString(statusCode));
            break;
        }
    }

}
