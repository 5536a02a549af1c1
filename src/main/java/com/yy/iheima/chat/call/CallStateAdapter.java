/*
 * Gives every CallStateListener callback an empty body, so a listener class can extend this and
 * override only the call events it reacts to; any event it does not override is ignored. No state
 * is kept and no callback returns a value, so the order in which events arrive does not matter
 * here.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.outlet.CallSession;

public class CallStateAdapter implements CallStateListener {
	@Override
	public void onCallStart() {}

	@Override
	public void onCallAnswered() {
	}

	@Override
	public void onRemoteVideoChanged(boolean isVideo) {}

	@Override
	public void onLocalAudioChanged(boolean enabled) {}

	@Override
	public void onPeerStateChanged(CallSession call, boolean muted) {}

	@Override
	public void onSpeakerToggled(boolean speaker) {}

	@Override
	public void onErrorCode(int code) {}

	@Override
	public void onPeerChanged(CallSession call) {}

	@Override
	public void onCallRinging() {}

	@Override
	public void onCameraToggled(boolean state) {}

	@Override
	public void onStatusCode(int code) {
	}

	@Override
	public void onCallHangUp() {}

	@Override
	public void onCallEnd() {}

	@Override
	public void onVideoStarted() {}

	@Override
	public void onVideoStopped() {}

	@Override
	public void onPreviewStarted() {}

	@Override
	public void onPreviewStopped() {}

	@Override
	public void onReconnecting() {}

	@Override
	public void onNetworkState(int state) {}

	@Override
	public void onReconnected() {}
}
