/*
 * Runs the phone check as a BaseLbsTask. doExecute fills a CheckPhoneReq with a fresh seq, the
 * number and the app credentials, and sends it. onAnswer parses the CheckPhoneRes and reports
 * through the ResultCallback; onTimeout abandons the request and reports REASON_TIMEOUT. The
 * callback field is cleared at first use, so whichever outcome comes first is the only one the
 * caller sees.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.lbs.CheckPhoneReq;
import com.yy.sdk.proto.lbs.CheckPhoneRes;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;

/**
 * Lbs request that asks whether a phone number is registered already. Result 200 hands the answer's
 * bytes to onResult; 404 (no account with the number) is code 0 with no data; any other result, or a
 * failure, is the code given to onResultWithSeq.
 */
public class LbsCheckDetectedPhone extends BaseLbsTask {
    /**
     * Not final: cleared to null once an outcome is reported.
     */
    private ResultCallback callback;
    private final String appId;
    private final String appSecret;
    private final long phone;

    public LbsCheckDetectedPhone(Context context, LbsManager manager, ResultCallback callback, String appId,
                                 String appSecret, long phone) {
        super(context, manager);
        this.callback = callback;
        this.appId = appId;
        this.appSecret = appSecret;
        this.phone = phone;
    }

    @Override
    protected int doExecute() {
        CheckPhoneReq req = new CheckPhoneReq();
        // Each request takes a new seq from the manager.
        req.seqId = manager.nextSeq();
        req.phone = phone;
        req.appId = appId;
        req.appSecret = appSecret;
        request(CheckPhoneReq.URI, req, CheckPhoneRes.URI);
        return 0;
    }

    @Override
    protected void onAnswer(ByteBuffer body) throws Exception {
        // duplicate shares the bytes but keeps its own position, so the copy still starts at the
        // body after unmarshall advances body.
        ByteBuffer copy = body.duplicate();
        CheckPhoneRes res = new CheckPhoneRes();
        res.unmarshall(body);
        ResultCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        try {
            if (res.resCode == 200) {
                cb.onResult(NetworkUtil.toBytes(copy));
            } else {
                // Example: a resCode equal to USER_NON_EXIST's value reports 0, while 500 reports
                // 500; both come with null data.
                cb.onResultWithSeq(res.resCode == LoginResCode.USER_NON_EXIST.getValue() ? 0 : res.resCode, null);
            }
        } catch (RemoteException e) {
            // A failing callback is logged and the task ends.
            Logger.e("lorlator-lbs", "LbsCheckDetectedPhone callback failed", e);
        }
    }

    @Override
    public void onTimeout() {
        abandon();
        onFailed(REASON_TIMEOUT);
    }

    @Override
    protected void onFailed(int reason) {
        ResultCallback cb = callback;
        callback = null;
        if (cb != null) {
            try {
                cb.onResultWithSeq(reason, null);
            } catch (RemoteException e) {
                Logger.e("lorlator-lbs", "LbsCheckDetectedPhone callback failed", e);
            }
        }
    }
}
