/*
 * Sends a CheckPinReq with a fresh seq, the phone, the typed pin and the app credentials through
 * BaseLbsTask.request. It then turns the CheckPinRes, or the failure, into one ResultCallback
 * call. Unlike the phone check, every non-200 code is passed on unchanged.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.proto.lbs.CheckPinReq;
import com.yy.sdk.proto.lbs.CheckPinRes;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;

/**
 * Lbs request that checks a pin code the user typed for a phone number. Result 200 hands the answer's
 * bytes to onResult; any other result, or a failure, is the code given to onResultWithSeq.
 */
public class LbsCheckPin extends BaseLbsTask {
    /**
     * Cleared at first use, so a late time-out after an answer, or the reverse, finds null and
     * reports nothing.
     */
    private ResultCallback callback;
    private final String appId;
    private final String appSecret;
    private final long phone;
    private final int pinCode;

    public LbsCheckPin(Context context, LbsManager manager, ResultCallback callback, String appId, String appSecret,
                       long phone, int pinCode) {
        super(context, manager);
        this.callback = callback;
        this.appId = appId;
        this.appSecret = appSecret;
        this.phone = phone;
        this.pinCode = pinCode;
    }

    @Override
    protected int doExecute() {
        CheckPinReq req = new CheckPinReq();
        req.seqId = manager.nextSeq();
        req.phone = phone;
        req.pinCode = pinCode;
        req.appId = appId;
        req.appSecret = appSecret;
        request(CheckPinReq.URI, req, CheckPinRes.URI);
        return 0;
    }

    @Override
    protected void onAnswer(ByteBuffer body) throws Exception {
        // Taken before unmarshall moves body's position, so the success path can pass on the whole
        // body.
        ByteBuffer copy = body.duplicate();
        CheckPinRes res = new CheckPinRes();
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
                // Example: resCode 403 reaches the caller as onResultWithSeq(403, null).
                cb.onResultWithSeq(res.resCode, null);
            }
        } catch (RemoteException e) {
            Logger.e("lorlator-lbs", "LbsCheckPin callback failed", e);
        }
    }

    @Override
    public void onTimeout() {
        // abandon unregisters the answer handler and tells the manager the request failed; then
        // the caller hears REASON_TIMEOUT.
        abandon();
        onFailed(REASON_TIMEOUT);
    }

    @Override
    protected void onFailed(int reason) {
        ResultCallback cb = callback;
        callback = null;
        if (cb != null) {
            try {
                // REASON_TIMEOUT and REASON_BAD_ANSWER share this channel with server result
                // codes, so the caller sees 13 or 15 like any other code.
                cb.onResultWithSeq(reason, null);
            } catch (RemoteException e) {
                Logger.e("lorlator-lbs", "LbsCheckPin callback failed", e);
            }
        }
    }
}
