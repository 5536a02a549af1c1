/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves in this
 * form. The API reads the requests and responses that arrive in this app's intents, and starts
 * the WeChat app's entry with a request, as the SDK does, when WeChat is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    /**
     * appId and checkSignature are ignored, while the SDK uses checkSignature to verify the WeChat
     * app's signature before talking to it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null) {
                    return false;
                }
                if (extras.containsKey(BaseResp.EXTRA_ERR_CODE)) {
                    BaseResp resp = new BaseResp();
                    resp.fromBundle(extras);
                    handler.onResp(resp);
                    return true;
                }
                if (extras.containsKey("wx_req_transaction")) {
                    BaseReq req = new BaseReq();
                    req.fromBundle(extras);
                    handler.onReq(req);
                    return true;
                }
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent().setClassName(WECHAT, WECHAT + ".plugin.base.stub.WXEntryActivity");
                if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                    return false;
                }
                Bundle extras = new Bundle();
                // The request goes out without any validation, while the SDK's sendReq returns
                // false for a request whose checkArgs fails.
                req.toBundle(extras);
                extras.putString("_mmessage_appPackage", context.getPackageName());
                context.startActivity(intent.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
