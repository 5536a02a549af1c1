/*
 * Routes call-signalling events into a CallController. Each handler first resets the controller's
 * ping counter for that call, so any signalling traffic keeps CallPingTask from ending the call,
 * then hands the payload to the matching handle method, and finally acknowledges the message type
 * through CallLet. The acknowledgement comes after the handler, so the ack goes out only once the
 * controller has processed the event. onStatus only resets the counter, and onMediaServer skips
 * the reset.
 */
package com.yy.sdk.call;

import android.os.IBinder;

import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.outlet.CallLet;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

class CallEventCallbackAdapter implements CallListener {
    final CallController service;

    CallEventCallbackAdapter(CallController service) {
        this.service = service;
    }

    /**
     * No binder is exposed; callers asking for one get null.
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onStatus(int callId) {
        service.resetPingCount(callId);
    }

    @Override
    public void onStartUI(CallStartUIInfo info) {
        // The start of an incoming call is not acknowledged through CallLet, unlike the alerting,
        // reject, accept, end, start-AV, idle and exchange events.
        service.resetPingCount(info.mSSrcId);
        service.handleIncomingCall(info);
    }

    @Override
    public void onAlerting(CallAlertingInfo info) {
        service.resetPingCount(info.mSSrcId);
        service.handleAlerting(info);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_ALERTING);
    }

    @Override
    public void onReject(CallRejectInfo info) {
        service.resetPingCount(info.mSSrcId);
        service.handleReject(info);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_REJECT);
    }

    @Override
    public void onAccept(CallAcceptInfo info) {
        service.resetPingCount(info.mSSrcId);
        service.handleAccept(info);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_ACCEPT);
    }

    @Override
    public void onEnd(CallEndInfo info) {
        service.resetPingCount(info.mSSrcId);
        service.handleEnd(info);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_END);
    }

    @Override
    public void onStartAV(CallStartAVInfo aVinfo, PYYMediaServerInfo mediaInfo) {
        service.resetPingCount(aVinfo.mSSrcId);
        service.handleStartAV(aVinfo, mediaInfo);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_START_AV);
    }

    @Override
    public void onMediaState(int callId, boolean flag) {
        service.resetPingCount(callId);
        // A media-state change is handled as a call-idle event, with flag passed through
        // unchanged.
        service.handleCallIdle(callId, flag);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_IDLE);
    }

    @Override
    public void onExChange(CallExChangeInfo info) {
        service.resetPingCount(info.mSSrcId);
        service.handleExchange(info);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_EXCHANGE);
    }

    @Override
    public void onMediaServer(int callId, PYYMediaServerInfo mediaInfo) {
        // Re-fetched media server info does not reset the ping counter, so it does not count as
        // keep-alive traffic.
        service.handleRegetMediaServer(callId, mediaInfo);
        CallLet.ackCallMsg(CallManager3.CallMessage.MSG_REGET_RESULT);
    }
}
