/*
 * Passes FileUploadHelper's upload outcome back to StatisSendManager, carrying the JSON so that a
 * failed upload can be retried or stored. onStatus progress is ignored.
 */
package com.yy.iheima.statis;

import com.yy.iheima.util.FileUploadHelper;

class UploadCallback implements FileUploadHelper.UploadCallback {
    final StatisSendManager manager;
    final String pending;

    UploadCallback(StatisSendManager manager2, String pending2) {
        this.manager = manager2;
        this.pending = pending2;
    }

    @Override
    public void onStatus(int event, int value) {
    }

    @Override
    public void onError(int event, String reason) {
        // Success and failure both arrive through onError and are told apart by event code: 1
        // means success and 2 means failure.
        switch (event) {
            case 1:
                this.manager.onUploadSuccess();
                return;
            case 2:
                this.manager.onUploadFailed(this.pending);
                return;
            default:
                return;
        }
    }
}
