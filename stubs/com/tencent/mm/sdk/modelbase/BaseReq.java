/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves in this
 * form: a request the WeChat app sends to this app.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * This class is concrete here, while the SDK's BaseReq is abstract, with getType and checkArgs.
 */
public class BaseReq {
    static final String EXTRA_TRANSACTION = "wx_req_transaction";
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString(EXTRA_TRANSACTION, transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString(EXTRA_TRANSACTION);
    }
}
