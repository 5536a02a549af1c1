/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves in this
 * form: the answer the WeChat app sends back after a share or sign-in this app asked for.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    /**
     * This stub holds only three codes, while the SDK's ErrCode also has ERR_COMM (-1),
     * ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5).
     */
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    /** Marks a bundle as carrying a response; the value is the error code. */
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    static final String EXTRA_ERR_STR = "wx_resp_err_str";
    static final String EXTRA_TRANSACTION = "wx_resp_transaction";

    public int errCode;
    public String errStr;
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_ERR_CODE, errCode);
        bundle.putString(EXTRA_ERR_STR, errStr);
        bundle.putString(EXTRA_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(EXTRA_ERR_CODE);
        errStr = bundle.getString(EXTRA_ERR_STR);
        transaction = bundle.getString(EXTRA_TRANSACTION);
    }
}
