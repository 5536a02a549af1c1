/*
 * Deletes a local file once the server reports success for its upload; on failure it only logs, so
 * the file is kept.
 */
package com.yy.iheima.util;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

final class DeleteFileHandler extends TextHttpResponseHandler {
    final File file;
    DeleteFileHandler(File file){
        this.file = file;
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize); 
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String result,
            Throwable e) {
        BigoLog.error("Async_http", "post failed:" + result, e);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String result) {
        BigoLog.info("Async_http", "post success. code=" + statusCode + ",result=" + result);
        // The boolean returned by delete is ignored, so a file that cannot be removed goes
        // unreported.
        file.delete();
    }

}
