package com.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.lbs.LbsLoginResult;
import com.yy.sdk.proto.lbs.RegisterPhoneReq;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Registers (or logs in) a phone number at the lbs server, with the verified pin code when there
 * is one; the server answers like a login, which is saved into the account.
 */
public class LbsRegisterPhone extends BaseLbsTask {
    private final AppConfig config;
    private final long phone;
    private final String countryName;
    private final String countryCode;
    private final boolean canAuthorize;
    private ServiceCallback2 callback;
    private final String pinCode;
    private final HashMap<String, String> extraInfo;
    private final String compat;

    public LbsRegisterPhone(Context context, LbsManager manager, AppConfig config, long phone, String countryName, String countryCode,
                            boolean canAuthorize, ServiceCallback2 callback, String pinCode, HashMap<String, String> extraInfo,
                            String compat) {
        super(context, manager);
        this.config = config;
        this.phone = phone;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.canAuthorize = canAuthorize;
        this.callback = callback;
        this.pinCode = pinCode;
        this.extraInfo = extraInfo;
        this.compat = compat;
    }

    @Override
    protected int doExecute() {
        RegisterPhoneReq req = new RegisterPhoneReq();
        req.seqId = manager.nextSeq();
        req.phone = phone;
        req.countryName = countryName;
        req.countryCode = countryCode;
        req.canAuthorize = canAuthorize;
        req.pinCode = pinCode;
        req.appId = config.getAppId();
        req.deviceId = config.getDeviceId().getBytes();
        if (extraInfo != null) {
            req.extraInfo.putAll(extraInfo);
        }
        req.compat = compat;
        request(RegisterPhoneReq.URI, req, LbsLoginResult.URI);
        return 0;
    }

    @Override
    protected void onAnswer(ByteBuffer body) throws Exception {
        LbsLoginResult res = new LbsLoginResult();
        res.unmarshall(body);
        if (res.resCode != 200) {
            onFailed(LoginResCode.toErrorCode(LoginResCode.fromValue(res.resCode)));
            return;
        }
        if (res.phoneNo == 0) {
            res.phoneNo = phone;
        }
        LbsGetLinkd.saveLogin(context, config, res);
        ServiceCallback2 cb = callback;
        callback = null;
        if (cb != null) {
            try {
                cb.onSuccess();
            } catch (RemoteException e) {
                Logger.e("lorlator-lbs", "LbsRegisterPhone callback failed", e);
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
        ServiceCallback2 cb = callback;
        callback = null;
        if (cb != null) {
            try {
                cb.onFailure(reason);
            } catch (RemoteException e) {
                Logger.e("lorlator-lbs", "LbsRegisterPhone callback failed", e);
            }
        }
    }
}
