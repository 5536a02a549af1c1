/*
 * Binder stub that takes call events from the call service and forwards each one by posting a task
 * to CallLet.mainHandler. No override does any work itself: it builds a task holding this bridge
 * and the event arguments, then returns at once. The events are therefore handled on the main
 * thread rather than on the binder thread that delivered them, in the order they were posted.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.call.CallListener;
import com.yy.sdk.call.data.CallAcceptInfo;
import com.yy.sdk.call.data.CallAlertingInfo;
import com.yy.sdk.call.data.CallEndInfo;
import com.yy.sdk.call.data.CallExChangeInfo;
import com.yy.sdk.call.data.CallRejectInfo;
import com.yy.sdk.call.data.CallStartAVInfo;
import com.yy.sdk.call.data.CallStartUIInfo;
import com.yy.sdk.proto.call.PYYMediaServerInfo;

final class CallListenerBridge extends CallListener.Stub {

    /**
     * Final and set once in the constructor. CallLet.registerCallListener builds a bridge only for
     * a non-null listener.
     */
    final CallListener listener;

    CallListenerBridge(CallListener callback) {
        this.listener = callback;
    }

    @Override
    public void onStartAV(CallStartAVInfo callstartavinfo, PYYMediaServerInfo pyymediaserverinfo) {
        CallLet.mainHandler.post(new StartAvInfoTask(this, callstartavinfo, pyymediaserverinfo));
    }

    @Override
    public void onReject(CallRejectInfo callrejectinfo) {
        CallLet.mainHandler.post(new CallRejectTask(this, callrejectinfo));
    }

    @Override
    public void onMediaServer(int flag, PYYMediaServerInfo mediaServerInfo) {
        CallLet.mainHandler.post(new IntServerInfoTask(this, flag, mediaServerInfo));
    }

    @Override
    public void onExChange(CallExChangeInfo callExChangeInfo) {
        CallLet.mainHandler.post(new CallExChangeTask(this, callExChangeInfo));
    }

    @Override
    public void onEnd(CallEndInfo callEndInfo) {
        CallLet.mainHandler.post(new CallEndTask(this, callEndInfo));
    }

    @Override
    public void onAlerting(CallAlertingInfo callalertinginfo) {
        CallLet.mainHandler.post(new CallAlertingTask(this, callalertinginfo));
    }

    @Override
    public void onAccept(CallAcceptInfo callacceptinfo) {
        CallLet.mainHandler.post(new CallAcceptTask(this, callacceptinfo));
    }

    @Override
    public void onMediaState(int value, boolean state) {
        // onMediaState and onStatus carry raw primitives, so they use the generic IntBooleanTask
        // and IntArgTask instead of info-object tasks.
        CallLet.mainHandler.post(new IntBooleanTask(this, value, state));
    }

    @Override
    public void onStartUI(CallStartUIInfo callstartuiinfo) {
        CallLet.mainHandler.post(new CallStartUiTask(this, callstartuiinfo));
    }

    @Override
    public void onStatus(int status) {
        CallLet.mainHandler.post(new IntArgTask(this, status));
    }
}
