package com.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.proto.lbs.AudioAuthCodeReq;
import com.yy.sdk.proto.lbs.AudioAuthCodeRes;
import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;

/**
 * Asks the lbs server for the auth code of a voice call from a uid; the callback gets the result
 * code and the code (null when it failed).
 */
public class LbsGetAudioAuthCode extends BaseLbsTask {
    private AudioAuthCodeCallback callback;
    private final String appId;
    private final String appSecret;
    private final long from;

    public LbsGetAudioAuthCode(Context context, LbsManager manager, AudioAuthCodeCallback callback, String appId, String appSecret,
                               long from) {
        super(context, manager);
        this.callback = callback;
        this.appId = appId;
        this.appSecret = appSecret;
        this.from = from;
    }

    @Override
    protected int doExecute() {
        AudioAuthCodeReq req = new AudioAuthCodeReq();
        req.seqId = manager.nextSeq();
        req.uid = from;
        req.appId = appId;
        req.appSecret = appSecret;
        request(AudioAuthCodeReq.URI, req, AudioAuthCodeRes.URI);
        return 0;
    }

    @Override
    protected void onAnswer(ByteBuffer body) throws Exception {
        AudioAuthCodeRes res = new AudioAuthCodeRes();
        res.unmarshall(body);
        answer(res.resCode, res.resCode == 200 ? res.authCode : null);
    }

    private void answer(int resCode, String authCode) {
        AudioAuthCodeCallback cb = callback;
        callback = null;
        if (cb != null) {
            try {
                cb.onResult(resCode, authCode);
            } catch (RemoteException e) {
                Logger.e("lorlator-lbs", "LbsGetAudioAuthCode callback failed", e);
            }
        }
    }

    @Override
    public void onTimeout() {
        abandon();
        onFailed(REASON_TIMEOUT);
    }

    @Override
    protected void onFailed(int reason) {
        answer(reason, null);
    }
}
