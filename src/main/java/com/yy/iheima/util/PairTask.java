package com.yy.iheima.util;

/**
 * Runnable that passes its key and value to doUploadLogFile.
 */
final class PairTask implements Runnable {
    final String key;
    final String value;

    PairTask(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        FileUploadHelper.doUploadLogFile(key, value);
    }
}
