/*
 * Sends a CheckVersionReq with a fresh seq and the app's id, version and md5. On a 200 answer it
 * copies the CheckVersionRes fields into an AppVersion and stores it with config.setLatestVersion
 * before calling the callback. Any other result code, a parse failure or a time-out ends in
 * onVersionCheckFailed with that code.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.proto.lbs.CheckVersionReq;
import com.yy.sdk.proto.lbs.CheckVersionRes;
import com.yy.sdk.service.IVersionCheckCallback;
import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;

/**
 * Asks the lbs server for the latest version of the app: the answer is kept in the config (the
 * app reads it back through IConfig.getLatestVersion) and handed to the callback.
 */
public class LbsCheckVersion extends BaseLbsTask {
    private final AppConfig config;
    /**
     * Cleared on first use so the callback hears one outcome.
     */
    private IVersionCheckCallback callback;
    private final int appId;
    private final int version;
    private final String md5;

    public LbsCheckVersion(Context context, LbsManager manager, AppConfig config, IVersionCheckCallback callback, int appId, int version,
                           String md5) {
        super(context, manager);
        this.config = config;
        this.callback = callback;
        this.appId = appId;
        this.version = version;
        this.md5 = md5;
    }

    @Override
    protected int doExecute() {
        CheckVersionReq req = new CheckVersionReq();
        req.seqId = manager.nextSeq();
        req.appId = appId;
        req.version = version;
        req.md5 = md5;
        request(CheckVersionReq.URI, req, CheckVersionRes.URI);
        return 0;
    }

    @Override
    protected void onAnswer(ByteBuffer body) throws Exception {
        CheckVersionRes res = new CheckVersionRes();
        res.unmarshall(body);
        if (res.resCode != 200) {
            // A non-200 code goes to the callback as the failure reason, with nothing stored in
            // the config. For example, resCode 500 gives onVersionCheckFailed(500).
            onFailed(res.resCode);
            return;
        }
        AppVersion v = new AppVersion();
        v.setCheckResult(res.checkResult);
        v.setVersionCode(res.versionCode);
        v.setVersionName(res.versionName);
        v.setUrl(res.url);
        v.setMd5(res.md5);
        v.setMinimum(res.minVersionCode);
        v.setExplain(res.description);
        // Stored before the callback runs, so the config already holds the new version when the
        // caller is told.
        config.setLatestVersion(v);
        IVersionCheckCallback cb = callback;
        callback = null;
        if (cb != null) {
            try {
                cb.onVersionChecked(v);
            } catch (RemoteException e) {
                Logger.e("lorlator-lbs", "LbsCheckVersion callback failed", e);
            }
        }
    }

    @Override
    public void onTimeout() {
        // Drops the answer handler and marks the request failed in the manager before reporting
        // REASON_TIMEOUT.
        abandon();
        onFailed(REASON_TIMEOUT);
    }

    @Override
    protected void onFailed(int reason) {
        IVersionCheckCallback cb = callback;
        callback = null;
        if (cb != null) {
            try {
                cb.onVersionCheckFailed(reason);
            } catch (RemoteException e) {
                Logger.e("lorlator-lbs", "LbsCheckVersion callback failed", e);
            }
        }
    }
}
