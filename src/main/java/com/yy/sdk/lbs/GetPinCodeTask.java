/*
 * Requests a PIN code for a phone number over the manager's connection and reports the outcome to
 * the AppInfo callback. doExecute registers this object for the response URI, builds and sends the
 * request with a fresh sequence number from the manager, and starts the request timer. Either
 * onData or onTimeout then finishes the task, and each of them unregisters the handler. onData
 * stops the timer, parses the reply and reports success on code 200 or failure otherwise, while
 * onTimeout reports a timeout failure instead.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.RemoteException;

import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.sdk.config.AppConfig;
import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.ProtoPacker;
import com.yy.sdk.proto.lbs.GetPinCodeReq;
import com.yy.sdk.proto.lbs.GetPinCodeRes;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GetPinCodeTask extends BaseLbsTask implements LinkdHandler {
    private static final String TAG = "lorlator-lbs";
    private static final int PCS_GET_PIN_CODE_REQUEST = 256001;
    private static final int PCS_GET_PIN_CODE_RESPONSE = 256257;
    
    private AppInfo appInfo;
    private String pinPhone = "";
    private String pinCountry = "";
    /**
     * Sequence number of the request sent by doExecute; every failure notification reports this
     * value, so it stays 0 if a failure is reported before doExecute runs.
     */
    private int seq = 0;
    private long uid = 0;
    private AppConfig config = null;
    private int clientType = 0;
    
    public GetPinCodeTask(Context ctx, LbsManager manager, AppInfo app, 
            String phone, String countryCode, long uidToUse, AppConfig config, int clientType) {
        super(ctx, manager);
        this.pinPhone = phone;
        this.pinCountry = countryCode;
        this.appInfo = app;
        this.uid = uidToUse;
        this.config = config;
        this.clientType = clientType;
    }
    
    /**
     * Forwards to the remote callback and does nothing when no AppInfo was given; a
     * RemoteException is logged and does not propagate out of onData or onTimeout.
     */
    private void notifySuccess(int seq, String smsTemplate, int replyType) {
        if (appInfo != null) {
            try {
                appInfo.onGetPINSucceed(seq, smsTemplate, replyType);
            } catch (RemoteException e) {
                Logger.e(TAG, "LbsGetPinCode notifySuccess error", e);
            }
        }
    }
    
    private void notifyFailed(int seq, int reason) {
        if (appInfo != null) {
            try {
                appInfo.onGetPINFailed(seq, reason);
            } catch (RemoteException e) {
                Logger.e(TAG, "LbsGetPinCode notifyFailed error", e);
            }
        }
    }

    /**
     * LinkdHandler
     */
    @Override
    public void onData(int uri, ByteBuffer payload, boolean fromLinkd) {
        int resCode = 0;

        // Unregistering and stopping the timer before parsing means onTimeout cannot later report
        // a second result for this request, even if parsing throws.
        manager.unregisterHandler(PCS_GET_PIN_CODE_RESPONSE, this);
        stopTimeout();

        // Response fields are read little-endian, and for link data the packet header is skipped
        // so unmarshall starts at the body.
        payload.order(ByteOrder.LITTLE_ENDIAN);
        if (fromLinkd) {
            ProtoPacker.skipHeader(payload);
        }

        GetPinCodeRes res = new GetPinCodeRes();
        try {
            res.unmarshall(payload);
            resCode = res.resCode;
            if (resCode == 200) {
                Logger.d(TAG, "LbsGetPinCode, sms template=" + res.smsTemplate + ", c_code=" + (int) res.cCode);
                // Success reports the sequence id echoed in the response, while each failure path
                // reports the seq stored by doExecute.
                notifySuccess(res.seqId, res.smsTemplate, res.cCode);
            } else {
                Logger.e(TAG, "LbsGetPinCode failed, resCode:" + resCode);
                // A non-200 code is passed through as the reason, but unlike the parse-error paths
                // below it does not call manager.onRequestFailed.
                notifyFailed(seq, resCode);
            }
        } catch (InvalidProtocolData e) {
            Logger.e(TAG, "LbsGetPinCode unmarshall failed", e);
            notifyFailed(seq, 15);

            manager.onRequestFailed();
        } catch (Exception e) {
            Logger.e(TAG, "LbsGetPinCode parse pin failed", e);
            notifyFailed(seq, 12);

            manager.onRequestFailed();
        }
    }

    /**
     * BaseLbsTask
     */
    @Override
    protected int doExecute() {
        Logger.v(TAG, "LbsGetPinCode.doExecute");
        
        // Registering before sending ensures that a response arriving right after send finds this
        // handler.
        manager.registerHandler(PCS_GET_PIN_CODE_RESPONSE, this);
        
        GetPinCodeReq req = new GetPinCodeReq();
        req.phone = pinPhone;
        req.countryCode = pinCountry;
        req.uid = uid;
        req.netType = NetworkUtil.getNetworkType(context);
        // The id is kept in the field as well, so later failure callbacks carry the same number as
        // the request.
        req.seqId = seq = manager.nextSeq();
        req.deviceId = config.getDeviceId().getBytes();
        req.clientType = clientType;
        req.flag = 1;

        Logger.v(TAG, "LbsGetPinCode.doExecute, req:" + req);

        startTimeout(ConnectionTimeouts.requestTimeout);
        manager.send(ProtoPacker.pack(PCS_GET_PIN_CODE_REQUEST, req), PCS_GET_PIN_CODE_RESPONSE);
        
        return 0;
    }

    @Override
    public void onTimeout() {
        Logger.e(TAG, "LbsGetPinCode.onTimeout");
        // Follows the parse-error path: it unregisters, tells the manager, then reports a fixed
        // timeout reason with the stored seq.
        manager.unregisterHandler(PCS_GET_PIN_CODE_RESPONSE, this);
        manager.onRequestFailed();
        notifyFailed(seq, 13);
    }

}
