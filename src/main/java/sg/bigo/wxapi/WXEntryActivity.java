/*
 * Receives the result the WeChat SDK delivers through the launching intent, maps it to a share
 * type and status, and reports both to a statically registered callback before closing. The share
 * type is read from BaseShareActivity.shareScene, so that shared static value must be set before
 * the result arrives. The callback is held weakly, so the caller must keep its own reference or
 * the report is dropped.
 */
package sg.bigo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yy.iheima.BaseShareActivity;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.BuildFlags;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI api;

    public interface WXEntryCallback {
        void onWechatShareDone(int shareype, int stat);
    }
    /**
     * Static so that any instance of this activity reaches the same listener; weak so that this
     * class does not keep the listener alive.
     */
    private static WeakReference<WXEntryCallback> sWeakWXEntryCallback;

    public static void setWXEntryCallback(WXEntryCallback callback) {
        sWeakWXEntryCallback = new WeakReference<WXEntryCallback>(callback);
    }

    public static WXEntryCallback getWXEntryCallback() {
        // Returns null both when nothing was registered and when the listener was already
        // collected.
        return sWeakWXEntryCallback != null ? sWeakWXEntryCallback.get() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Passing this activity as the handler is what routes the SDK's result into onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (BuildFlags.DEBUG) {
            Toast.makeText(getApplicationContext(), "WXEntryActivity onResp:" + baseResp.errCode, Toast.LENGTH_SHORT).show();
        }
        BigoLog.info(TAG, "WXEntryActivity onResp:" + baseResp.errCode);

        // Map the share scene to the share type reported to the callback
        int sharetype = 0;
        // Scene 0 gives type 22, scene 1 gives type 3, and any other scene keeps 0.
        if (BaseShareActivity.shareScene == 0) {
            sharetype = 22;
        } else if (BaseShareActivity.shareScene == 1) {
            sharetype = 3;
        }

        // Only codes -4, -2 and 0 are reported, as status 2, 1 and 0; any other code skips the
        // callback and finish.
        switch (baseResp.errCode) {
            case -4:
                onWechatShareDone(sharetype, 2);
                break;
            case -2:
                onWechatShareDone(sharetype, 1);
                break;
            case 0:
                onWechatShareDone(sharetype, 0);
                break;
            default:
                break;
        }
    }

    private void onWechatShareDone(int sharetype, int sharestat) {
        WXEntryCallback callback = getWXEntryCallback();
        if (callback != null) {
            callback.onWechatShareDone(sharetype, sharestat);
        }
        // Runs even when no callback is registered, so each reported result closes the activity.
        finish();
    }
}
