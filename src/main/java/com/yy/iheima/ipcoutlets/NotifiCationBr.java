/*
 * Turns taps on call and chat-room notification actions into calls on the P2pCallManager and
 * GroupCallManager singletons, then tells the listening UI what changed. onReceive routes on the
 * intent action: the handoff and refuse actions end the current peer-to-peer call, and the speaker
 * and mute actions flip the audio state and report the new value. The chat-room invite-reject
 * action clears the invitation notification. The CallStateListener is fixed when the receiver is
 * built, while the InviteRejectListener can be set or replaced later; either may be null, and each
 * listener call is guarded by a null check.
 */
package com.yy.iheima.ipcoutlets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.sdk.util.NetworkUtil;

import sg.bigo.R;

/**
 * Actions that reach no branch of onReceive, and intents with no action, are ignored without any
 * error.
 */
public class NotifiCationBr extends BroadcastReceiver{
    public static final String ACTION_HANDOFF_MSG = "com.yy.iheima.ipcoutlets.notificationbr.handoffmsg";
    public static final String ACTION_REFUSE = "com.yy.iheima.ipcoutlets.notificationbr.refuse";
    public static final String ACTION_ACCEPT = "com.yy.iheima.ipcoutlets.notificationbr.accept";
    public static final String ACTION_ACCEPT_MUTE = "com.yy.iheima.ipcoutlets.notificationbr.acceptmute";
    public static final String ACTION_SPEAKER = "com.yy.iheima.ipcoutlets.notificationbr.speaker";
    public static final String ACTION_MUTE = "com.yy.iheima.ipcoutlets.notificationbr.mute";
    public static final String ACTION_HANDOFF = "com.yy.iheima.ipcoutlets.notificationbr.handoff";
    public static final String ACTION_CAMERA_ACCEPT = "cameraaccept";
    public static final String ACTION_CHATROOM_INVITE_REJECT = "com.yy.iheima.ipcoutlets.notificationbr.chatroom_invite_reject";

    private CallStateListener mISynCallStateUI = null;

    private InviteRejectListener inviteRejectListener;

	public NotifiCationBr(CallStateListener ui) {
		mISynCallStateUI = ui;
	}

    public void setInviteRejectListener(InviteRejectListener inviteRejectListener){
        this.inviteRejectListener = inviteRejectListener;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}
		
		BigoLog.info("yymeet-call-ui", intent.getAction() + " mISynCallStateUI=" + mISynCallStateUI);
		// The peer uid is read once at the top, before any branch ends the call, and is used later
		// as the handoff message recipient.
		long peerUid = P2pCallManager.getInstance(context).getPeerUid();
		String action = intent.getAction();
		if(action == null){
			return;
		}
		else if (action.equals(ACTION_HANDOFF_MSG)) {
			// After ending the call there are three outcomes: if the session can be resumed and a
			// UI listener exists, the UI handles the handoff; if it cannot be resumed, the call is
			// stopped and its end is announced; if it can be resumed but no listener is set,
			// neither happens.
			P2pCallManager.getInstance(context).endCallNormal();
			if(P2pCallManager.getInstance(context).isCanResumeSession() && mISynCallStateUI != null){
				mISynCallStateUI.onHandoffRequested();
			}
			else if(!P2pCallManager.getInstance(context).isCanResumeSession()) {
				P2pCallManager.getInstance(context).stopAndNotifyCallEnd();
			}
			// A missing or empty stored auto-reply, for example "", falls back to the default
			// string resource, so some text is always sent.
			String msg = context.getSharedPreferences("setting_pref", 0).getString("handoff_auto_msg", null);
			if (TextUtils.isEmpty(msg)) {
				msg = context.getResources().getString(R.string.setting_message_handoff_automsg_default);
			}
			try {
				P2pCallManager.getInstance(context).sendMessage(peerUid, NetworkUtil.sanitize(msg));
			} catch (YYServiceUnboundException e) {
				e.printStackTrace();
			}
		} else if (action.equals(ACTION_REFUSE)) {
			P2pCallManager.getInstance(context).endCallNormal();
			if(P2pCallManager.getInstance(context).isCanResumeSession() && mISynCallStateUI != null){
				mISynCallStateUI.onHandoffRequested();
			}
			else if(!P2pCallManager.getInstance(context).isCanResumeSession()) {
				P2pCallManager.getInstance(context).stopAndNotifyCallEnd();
			}
		} else if (action.equals(ACTION_SPEAKER)) {
			// This toggles from the current value, so two taps bring the speaker back to its first
			// state; the listener then gets the value read back from the manager, not the computed
			// one.
			boolean isSpeakerOn = P2pCallManager.getInstance(context).isSpeakerOn();
			P2pCallManager.getInstance(context).setSpeakerOn(!isSpeakerOn);
			if(P2pCallManager.getInstance(context).isCanResumeSession() && mISynCallStateUI != null){
				mISynCallStateUI.onSpeakerChanged(P2pCallManager.getInstance(context).isSpeakerOn());
			}
			BigoLog.info("bigo-notify", "onReceive");
			// The notification is redrawn on every speaker toggle, even when no UI listener is
			// notified.
			P2pCallManager.getInstance(context).showCallNotification();
		} else if (action.equals(ACTION_MUTE)) {
			boolean isMuted = P2pCallManager.getInstance(context).isMuted();
			P2pCallManager.getInstance(context).setMuted(!isMuted);
			if(P2pCallManager.getInstance(context).isCanResumeSession() && mISynCallStateUI != null){
				mISynCallStateUI.onMuteChanged(P2pCallManager.getInstance(context).isMuted());
				BigoLog.info("bigo-notify", "onReceive");
				P2pCallManager.getInstance(context).showCallNotification();
			}

		} else if(action.equals(ACTION_HANDOFF)){
			P2pCallManager.getInstance(context).endCallNormal();
			if(P2pCallManager.getInstance(context).isCanResumeSession() && mISynCallStateUI != null){
				mISynCallStateUI.onHandoffRequested();
			}
			else if(!P2pCallManager.getInstance(context).isCanResumeSession()) {
				P2pCallManager.getInstance(context).stopAndNotifyCallEnd();
			}
		} else if(action.equals(ACTION_CHATROOM_INVITE_REJECT)) {
			// The invitation notification is cleared before the optional listener is told.
			GroupCallManager.getInstance(context).clearInvitationNotification(true);
            if(inviteRejectListener != null){
                inviteRejectListener.onInviteRejected();
            }
        }
	}

	/**
	 * Callback surface used by onReceive to push call-state changes to the active call screen.
	 */
	public interface CallStateListener {
		public void onVoiceAccepted();
		public void onHandoffRequested();
		public void onSpeakerChanged(boolean isOn);
		public void onMuteChanged(boolean isMuted);
	}

    public interface InviteRejectListener {
        public void onInviteRejected();
    }
}
