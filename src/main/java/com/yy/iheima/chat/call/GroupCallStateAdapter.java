/*
 * Empty implementations of every GroupCallStateListener callback, so a group call screen overrides
 * only the state changes it handles and ignores the rest; no state is kept.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.protocol.chatroom.MicUserStatus;

import java.util.HashMap;
import java.util.Map;

public class GroupCallStateAdapter implements GroupCallStateListener {

	@Override
	public void onSpeakerStateChanged(byte operator, boolean enabled, byte operator2, boolean enabled2) {}

	/**
	 * GroupCallStateListener does not declare this method, so only code holding this adapter or a
	 * subclass type can call it; the same holds for onGroupCallRejected.
	 */
	public void onGroupCallTimedOut(GroupCall call) {}

	@Override
	public void onGroupCallUpdated(GroupCall call) {}

	@Override
	public void onGroupCallProgress(GroupCall call, int peopleCount) {}

	@Override
	public void onGroupCallStarted(GroupCall call) {}

	/**
	 * The maps are raw types, as in the interface, so an override gets no type checking on their
	 * keys or values.
	 */
	@Override
	public void onStatesSynced(long roomId, Map micStatusMap, Map nameMap, Map userStatusMap, long ts, int micCount) {}

	@Override
	public void onGroupCallStopped(GroupCall call) {}

	public void onGroupCallRejected(GroupCall call) {}

	@Override
	public void onCallError(int code) {}

	@Override
	public void onGroupCallEnded() {}

	@Override
	public void onGroupCallAborted(GroupCall call) {}

	@Override
	public void onCallStopped(int reason) {}

	@Override
	public void onCallTimeout(int code) {}

	@Override
	public void onMuteChanged(boolean muted) {}

	@Override
	public void onVoiceLevelChanged(boolean isSpeekOn, long userFlag, int level) {}

	@Override
	public void onGroupCallStateChanged(final GroupCall.GroupCallState state) {}

    @Override
    public void onMicStatesChanged(HashMap<Short, MicUserStatus> micStatesMap) {
        
    }

    @Override
    public void onVoiceChanged(boolean isSpeekOn, int volume, long userFlag) {
        
    }
}
