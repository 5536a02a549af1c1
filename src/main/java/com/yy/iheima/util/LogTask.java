/*
 * Runnable that passes its text to FileUploadHelper.fetchUrl when run.
 */
package com.yy.iheima.util;

final class LogTask implements Runnable {
    final String text;

    LogTask(String text) {
        this.text = text;
    }

    @Override
    public void run() {
        FileUploadHelper.fetchUrl(text);
    }
}
