/*
 * Contract for following a group call's state: start, updates, participant progress, a state sync
 * when the call opens, stop, error, timeout and abnormal abort, plus speaker, microphone, mute and
 * voice-level changes. Two end signals stay separate: onGroupCallAborted receives the call when it
 * ends abnormally, while onCallStopped receives only a reason code.
 */
package com.yy.iheima.chat.call;

import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.protocol.chatroom.MicUserStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 群通话状态变化Listener
 */
public interface GroupCallStateListener {

	void onSpeakerStateChanged(byte seqId, boolean enalbe, byte seqId2, boolean enable2);

	/**
	 * Takes a concrete HashMap keyed by Short rather than a Map, so callers must pass that exact
	 * type.
	 */
	void onMicStatesChanged(HashMap<Short, MicUserStatus> micsUserStatus);

	void onVoiceChanged(boolean status, int roomId, long voiceLevel);

	void onMuteChanged(boolean mute);

	void onVoiceLevelChanged(boolean status, long roomId, int voiceLevel);

	void onGroupCallStarted(GroupCall call);

	void onGroupCallUpdated(GroupCall call);

	/**
	 * 有用户答应了 群组通话 并进入到群组通话中
	 *
	 * @param call 当前正在进行的通话
	 */
	void onGroupCallProgress(GroupCall call, int progress);

	/**
	 * 群通话打开的时候执行，之后要同步一次状态
	 * 
	 */
	void onStatesSynced(long roomId, Map micStatusMap, Map nameMap, Map userStatusMap, long ts, int micCount);

	void onGroupCallStopped(GroupCall call);

	void onCallError(int error);

	/**
	 * 结束
	 */
    void onGroupCallEnded();

	/**
	 * 通话非正常结束
	 *
	 * @param call 正在进行的通话
	 */
	void onGroupCallAborted(GroupCall call);

	/**
	 * 通话结束，注意和onGroupCallAborted的区别
	 *
	 * @param reason 结束原因代码
	 */
	void onCallStopped(int reason);

	/**
	 * 群通话邀请没有得到响应
	 *
	 * @param reason 超时原因代码
	 */
	void onCallTimeout(int reason);

	/**
	 * 通话状态变化
	 *
	 * @param state 状态变量
	 */
    void onGroupCallStateChanged(final GroupCall.GroupCallState state);

}
