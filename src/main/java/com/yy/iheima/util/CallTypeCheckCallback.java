/*
 * Decides how to place a call once the peer's call status is known: a chat-based peer-to-peer
 * call, a direct call to the peer's uid, or a plain call through CallUtils.makeCall. It closes the
 * progress dialog first and, on every path except makeCall, reports 0 through
 * CallUtils.notifyResult.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.content.Context;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.status.ErrorCodes;

final class CallTypeCheckCallback implements CallUtils.CallStatusListener {
    final Activity activity;
    final boolean checkFree;
    final String phone;
    final ErrorCodes callback;
    final String displayNumber;
    
    CallTypeCheckCallback(Activity activity, boolean checkFree, String phone, ErrorCodes callback, String nr) {
        this.activity = activity;
        this.checkFree = checkFree;
        this.phone = phone;
        this.callback = callback;
        this.displayNumber = nr;
    }
    
    @Override
    public void onStatus(boolean fromDialBack, int peerPlatform, int peerUid) {
        if(activity instanceof BaseActivity) {
            ((BaseActivity)activity).dismissProgressDialog();
        }
        // A peer uid of 0 is what the shown lookups pass when no peer was matched or a query
        // failed. In that case the chat call is used unless free minutes are being checked and
        // none remain.
        if(peerUid == 0) {
            if(!checkFree || CallUtils.getAvailableCallMinutes(phone) > 0) {
                CallUtils.launchP2pCallByChat(activity, peerUid, phone, displayNumber, 0);
            } else {
                // The early return leaves the result to makeCall, which is given the callback
                // itself, so notifyResult is not called twice.
                CallUtils.makeCall((Context) activity, phone, false, callback);
                return;
            }
        } else {
            // With a known peer, a dial-back status or zero remaining minutes sends the call
            // straight to the uid. Otherwise the chat path is used and carries the peer uid.
            if(fromDialBack || CallUtils.getAvailableCallMinutes(phone) <= 0) {
                CallUtils.launchP2pCallToUid(activity, peerUid, peerPlatform);
            } else {
                CallUtils.launchP2pCallByChat(activity, peerUid, phone, displayNumber, peerUid);
            }
        }
        CallUtils.notifyResult(callback, 0);
    }
}
