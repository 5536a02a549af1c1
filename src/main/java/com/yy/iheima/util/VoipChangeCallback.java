/*
 * Receives the outcome of the check for changing a call, then closes the progress dialog. When no
 * change happened, it opens P2pCallActivity as call type 1 with the chat id, direction 1 and peer
 * platform. When a change did happen, no activity is started here.
 */
package com.yy.iheima.util;

import android.app.Activity;
import android.content.Intent;

import com.yy.iheima.BaseActivity;
import com.yy.iheima.chat.call.P2pCallActivity;

final class VoipChangeCallback implements CallUtils.CallResultListener {
    final Activity activity;
    final long chatId;
    
    VoipChangeCallback(Activity activity, long chatId) {
        this.activity = activity;
        this.chatId = chatId;
    }
    
    @Override
    public void onResult(boolean change, int peerPlatform) {
        // The mask logs the platform as an unsigned value.
        BigoLog.verbose("mark", "voicecall checkNeedChangeToDialBack change("+change+") peerPlatform("+(peerPlatform&0xFFFFFFFFL)+")");
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).dismissProgressDialog();
        }
        if (!change) {
            Intent intent = new Intent(activity, P2pCallActivity.class);
            intent.putExtra("extra_chat_id", chatId);
            intent.putExtra("extra_direction", 1);
            intent.putExtra("extra_calltype", 1);
            intent.putExtra("extra_remote_platform", peerPlatform);
            activity.startActivity(intent);
        }
    }
}
