/*
 * Handles the user info reply used to decide whether a chat call switches over through
 * CallUtils.switchToVoip. A reply counts only while this instance is still
 * CallUtils.mCallCallback, so a newer check makes an older one silent. On an error that still
 * counts, the switch is attempted and platform 0 is reported. On a normal reply, the switch is
 * attempted only for state TYPE_BUDDY or TYPE_NONE, and the result is reported with the peer's
 * platform.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.outlets.UserOutlets;
import com.yy.sdk.module.friend.FetchUserInfoListener;
import com.yy.sdk.protocol.ProtocolUtil;

final class VoipCheckListener implements FetchUserInfoListener {
    final Context context;
    final int uid;
    final long chatId;
    final CallUtils.CallResultListener resultListener;
    
    VoipCheckListener(Context context, int peerUid, long chatId, CallUtils.CallResultListener listener) {
        this.context = context;
        this.uid = peerUid;
        this.chatId = chatId;
        this.resultListener = listener;
    }
    
    @Override
    public IBinder asBinder() {
        return null;
    }
    
    @Override
    public void onError(int error) throws RemoteException {
        // only the most recently registered listener may report
        if(this != CallUtils.mCallCallback) {
            BigoLog.verbose("mark", "checkNeedChangeToVoip fail return for this != mCheckCurIFetchUserInfoListener." );
            return;
        }
        final boolean change = CallUtils.switchToVoip(context, uid, chatId, 1, false);
        resultListener.onResult(change, 0);
    }
    
    @Override
    public void onUserInfo(int state, int userApp, int extra) throws RemoteException {
        // The same guard as in onError applies, so a stale reply neither switches the call nor
        // reports.
        if(this != CallUtils.mCallCallback) {
            BigoLog.verbose("mark", "checkNeedChangeToVoip onFetchUserInfoSuccess return for this != mCheckCurIFetchUserInfoListener.");
            return;
        }
        int platform = ProtocolUtil.getPlatform(userApp);
        boolean offline = state == UserOutlets.TYPE_BUDDY || state == UserOutlets.TYPE_NONE;
        // With a null result listener, nothing is switched and nothing is reported, even when the
        // peer is offline.
        if (resultListener != null) {
            // change stays false for online states, so the listener then receives false together
            // with the peer's platform.
            boolean change = false;
            if (offline) {
                change = CallUtils.switchToVoip(context, uid, chatId, 1, false);
                BigoLog.verbose("mark", "checkNeedChangeToVoip change("+change+")" );
            }
            BigoLog.verbose("mark", "checkNeedChangeToVoip onFetchUserInfoSuccess isOffline("+offline+") change("+change+")");
            resultListener.onResult(change, platform);
        }
    }
}
