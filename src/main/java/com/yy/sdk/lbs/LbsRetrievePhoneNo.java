package com.yy.sdk.lbs;

import android.content.Context;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.lbs.RetrievePhoneReq;
import com.yy.sdk.proto.lbs.RetrievePhoneRes;

import java.nio.ByteBuffer;

/**
 * Asks the lbs server which phone number an account (name and password) is bound to.
 */
public class LbsRetrievePhoneNo extends BaseLbsTask {
    private RetrievePhoneNoCallback callback;
    private final String account;
    private final String password;

    public LbsRetrievePhoneNo(Context context, AppConfig config, LbsManager manager, String account, String password,
                              RetrievePhoneNoCallback callback) {
        super(context, manager);
        this.account = account;
        this.password = password;
        this.callback = callback;
    }

    @Override
    protected int doExecute() {
        RetrievePhoneReq req = new RetrievePhoneReq();
        req.seqId = manager.nextSeq();
        req.account = account;
        req.password = password;
        request(RetrievePhoneReq.URI, req, RetrievePhoneRes.URI);
        return 0;
    }

    @Override
    protected void onAnswer(ByteBuffer body) throws Exception {
        RetrievePhoneRes res = new RetrievePhoneRes();
        res.unmarshall(body);
        RetrievePhoneNoCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onResult(res.resCode, res.resCode == 200 ? res.phoneNo : 0);
        }
    }

    @Override
    public void onTimeout() {
        abandon();
        onFailed(REASON_TIMEOUT);
    }

    @Override
    protected void onFailed(int reason) {
        RetrievePhoneNoCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onResult(reason, 0);
        }
    }
}
