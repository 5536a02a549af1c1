/*
 * Opens P2pCallActivity once a user info fetch succeeds. It passes the chat id, direction 1, call
 * type 2 and the peer's platform, which is derived from the app field. Both outcomes close the
 * progress dialog when the activity is a BaseActivity. On error nothing else happens, so no call
 * screen opens.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.call.P2pCallActivity;
import com.yy.sdk.module.friend.FetchUserInfoListener;
import com.yy.sdk.protocol.ProtocolUtil;

final class P2pCallFetchListener implements FetchUserInfoListener {
    final Activity activity;
    final long chatId;
    
    P2pCallFetchListener(Activity activity, long chatId) {
        this.activity = activity;
        this.chatId = chatId;
    }
    
    @Override
    public IBinder asBinder() {
        return null;
    }
    
    @Override
    public void onError(int error) throws RemoteException {
        if(activity instanceof BaseActivity) {
            ((BaseActivity)activity).dismissProgressDialog();
        }
        // ignore the error
    }
    
    @Override
    public void onUserInfo(int state, int userApp, int extra) throws RemoteException {
        if(activity instanceof BaseActivity) {
            ((BaseActivity)activity).dismissProgressDialog();
        }
        // The state and extra values are not used; only the app field affects the intent.
        int remotePlatform = ProtocolUtil.getPlatform(userApp);
        Intent intent=new Intent(activity,P2pCallActivity.class);
        intent.putExtra("extra_chat_id", chatId);
        intent.putExtra("extra_direction", 1);
        intent.putExtra("extra_calltype", 2);
        intent.putExtra("extra_remote_platform", remotePlatform);
        activity.startActivity(intent);
    }
}
