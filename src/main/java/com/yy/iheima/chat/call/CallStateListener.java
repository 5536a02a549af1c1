/*
 * Contract for receiving one-to-one call events. It covers the lifecycle from start through
 * ringing, answer and hang-up to end, along with local and remote video and preview changes,
 * camera, speaker and microphone changes, error and status codes, network state, and stream
 * reconnection.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.outlet.CallSession;

/**
 * P2P通话状态变化Listener
 */
public interface CallStateListener {

	/**
	 * Four int state codes, 0 through 3, that every implementer can use unqualified; nothing in
	 * this interface checks that a value lies in that range.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_ENDED = 3;

	void onCallStart();

	void onErrorCode(int code);

	void onPeerChanged(CallSession call);

	void onPeerStateChanged(CallSession call, boolean mute);

	void onStatusCode(int code);

	/**
	 * 通话被挂断
	 */
	void onCallHangUp();

	/**
	 * 通话被接听
	 */
	void onCallAnswered();

	void onCallRinging();

	/**
	 * 通话结束
	 */
	void onCallEnd();

	/**
	 * 对端视频开始回调
	 */
	void onVideoStarted();
	
	/**
	 * 对端视频结束回调
	 */
	void onVideoStopped();
	
	/**
	 * 本地摄像头开始回调
	 */
	void onPreviewStarted();
	
	/**
	 * 本地摄像头停止回调
	 */
	void onPreviewStopped();

	void onCameraToggled(boolean on);
	
	/**
	 * 前后信道切换
	 */
	public void onSpeakerToggled(boolean use_speaker);
	
	/**
	 * 远程视频状态变化
	 */
	void onRemoteVideoChanged(boolean isVideo);
	
	/**
	 * 麦克风开关状态变化
	 */
	void onLocalAudioChanged(boolean mute);
	
	/**
	 * 网络状态变化
	 */
	void onNetworkState(int state);
	
	/**
	 * 视频流中断，正在重新连接
	 */
	void onReconnecting();
	
	/**
	 * 视频流重新连接成功
	 */
	void onReconnected();
}
