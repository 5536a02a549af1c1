/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves in this
 * form: this app's handle on the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * This stub declares only two methods, while the SDK's IWXAPI also has registerApp and
 * isWXAppInstalled, among others.
 */
public interface IWXAPI {
    /**
     * Hands the request or response an intent from the WeChat app carries to the handler; false
     * when the intent carries neither.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Hands the request to the WeChat app; false when WeChat is not installed. */
    boolean sendReq(BaseReq req);
}
