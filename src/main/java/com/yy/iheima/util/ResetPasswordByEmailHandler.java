/*
 * Passes the reset-password-by-email HTTP outcome to a ResultCallback after logging its status
 * code. Success and failure both call onResult with the status code and the body decoded in the
 * platform default charset, or an empty string when there is no body.
 */
package com.yy.iheima.util;

import org.apache.http.Header;

final class ResetPasswordByEmailHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final BindMailApi.ResultCallback callback;

    ResetPasswordByEmailHandler(BindMailApi.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
        BigoLog.info("app-network", "HTTP resetPasswordByEmail onSuccess,statusCode:" + i);
        if (bArr != null) {
            this.callback.onResult(i, new String(bArr));
        } else {
            this.callback.onResult(i, "");
        }
    }

    @Override
    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
        BigoLog.error("app-network", "HTTP resetPasswordByEmail onFailure,statusCode:" + i);
        if (bArr != null) {
            this.callback.onResult(i, new String(bArr));
        } else {
            this.callback.onResult(i, "");
        }
    }
}
