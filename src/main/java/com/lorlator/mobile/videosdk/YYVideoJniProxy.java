/*
 * Java side of the native video SDK: it declares the native calls for connection, encoding,
 * settings and statistics, along with a few Java helpers. onMsgCallBack turns integer message
 * codes into numbered messages sent through a MessageSender whose Messenger registerMessenger
 * sets. prepareDecodedByteBuffer and onVideoDecodeCallBack move decoded frames into the shared
 * BufferPool. The constructor subscribes to SDK config changes and can create hardware encoder and
 * decoder objects.
 */
package com.lorlator.mobile.videosdk;

import android.os.Debug;
import android.os.Messenger;

import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.util.SdkEnvironment;
import com.lorlator.mobile.video.MessageSender;
import com.lorlator.mobile.video.codec.CodecFlags;
import com.lorlator.mobile.video.codec.MediaCodecDecoder2;
import com.lorlator.mobile.video.codec.MediaCodecEncoder2;
import com.lorlator.mobile.video.core.JniProxyHolder;

import java.nio.ByteBuffer;

public class YYVideoJniProxy {
	@SuppressWarnings("unused")
	private static final String TAG = "yy-video";
	
	private int native_videoHandler = 0;
	private int native_videoSdkHelper = 0;
	/**
	 * Sends on whichever Messenger is currently set; registerMessenger and unregisterMessenger
	 * only swap it.
	 */
	private MessageSender mMsgSender = new MessageSender();
	/**
	 * Holds the buffer taken by prepareDecodedByteBuffer until onVideoDecodeCallBack queues it,
	 * and is null in between.
	 */
	private ByteBuffer decodedBytes = null;
	
	private MediaCodecEncoder2 encoder2 = null;
	private MediaCodecDecoder2 decoder2 = null;
	
	private final ConfigListener mConfigChangeListenr = new ConfigListener();
	
	public YYVideoJniProxy() {
		SdkEnvironment.CONFIG.addChangeListener(mConfigChangeListenr);
		
		// Hardware objects are created only when the matching CodecFlags switch is on and
		// isApi16Supported passes; otherwise the fields stay null.
		if(CodecFlags.hwEncodeEnabled && CodecFlags.isApi16Supported()) {
			encoder2 = new MediaCodecEncoder2();
			encoder2.setJniObject();
		}
		
		if(CodecFlags.hwDecodeEnabled && CodecFlags.isApi16Supported()) {
			decoder2 = new MediaCodecDecoder2();
			decoder2.setJniObject();
		}
	}
	
	public void registerMessenger(Messenger msgener) {
		mMsgSender.setMessenger(msgener);
	}
	
	public void unregisterMessenger() {
		mMsgSender.setMessenger(null);
	}
	
	public void onMsgCallBack(int msgCode) {
		// Only the listed codes produce a message; CODE_2, CODE_9, CODE_10, CODE_11 and CODE_13
		// reach default and send nothing. For example, code 3 sends 9000 and code 14 sends 5012.
		switch(msgCode) {
		case Constants.MessageCode.CODE_0:
			mMsgSender.sendMessage(5003);
			break;
			
		case Constants.MessageCode.CODE_1:
			mMsgSender.sendMessage(5004);
			break;
			
		case Constants.MessageCode.CODE_3:
			mMsgSender.sendMessage(9000);
			break;
			
		case Constants.MessageCode.CODE_4:
			mMsgSender.sendMessage(9001);
			break;
			
		case Constants.MessageCode.CODE_5:
			mMsgSender.sendMessage(10000);
			break;
			
		case Constants.MessageCode.CODE_6:
			mMsgSender.sendMessage(10001);
			break;
			
		case Constants.MessageCode.CODE_7:
			mMsgSender.sendMessage(5010);
			break;
			
		case Constants.MessageCode.CODE_8:
			mMsgSender.sendMessage(5011);
			break;
			
		case Constants.MessageCode.CODE_12:
			mMsgSender.sendMessage(11000);
			break;
			
		case Constants.MessageCode.CODE_14:
			mMsgSender.sendMessage(5012);
			break;
			
		default:
			break;
		}
	}
	
	public void prepareDecodedByteBuffer() {
		// Must run before each decode callback, because onVideoDecodeCallBack queues this field
		// and then clears it. Always asking for DecoderBufSize keeps the pool from reallocating
		// unless another caller asks for a different size.
		decodedBytes = BufferPool.getInstance().obtainBuffer(DecoderBufSize);
	}
	
	public void onVideoDecodeCallBack(int decodedByteCount, int width, int height) {
		BufferPool.getInstance().queueFrame(decodedBytes, width, height);
		decodedBytes = null;
		// Listeners are told only after queueFrame has handed the frame to the pool.
		mMsgSender.notifyFrameDecoded();
	}
	
	/**
	 * 处理音视频服务器补发的视频数据
	 */
	public native void yyvideo_handleRegetRes(int[] info, short[][] resp1, short[][] resp2);
	
	
	/**
	 * 获取内存
	 */
	public static int getUsedMemory() {
		// getTotalPss reports the process's proportional set size in kilobytes, summed over its
		// memory categories.
		final Debug.MemoryInfo memory = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memory);
		return memory.getTotalPss();
	}
	
	public boolean setThreadPriority(int priority) {
		boolean result;
		try {
			// Process.setThreadPriority changes the calling thread, so this affects whichever
			// thread calls the method. A priority the process may not set raises
			// SecurityException, which this method turns into a false result.
			android.os.Process.setThreadPriority(priority);
			result = true;
		} catch (SecurityException e) {
			Logger.e("yy-video", "permission denied.");
			result = false;
		}
		return result;
	}
	
	public native void yyvideo_createVideoSdkIns();
	
	public native void yyvideo_releaseVideoSdkIns();
	
	/**
	 * 设置编码器与解码器类型
	 */
	public native void yyvideo_setCodecType(int codecType);
	
	/**
	 * 连接视频服务器
	 */
	public native void yyvideo_connectVS(int fromYYNO, int toYYNO, int key, int connId, int localIP);
	
	/**
	 * 检测与服务器的连接状态
	 */
	public native void yyvideo_checkConnect();
	
	/**
	 * 设置是呼叫方还是被呼叫方
	 */
	public native void yyvideo_setIsCaller(boolean isCaller);
	
	/**
	 * 设置拥塞控制模式
	 */
	public native void yyvideo_setCongestionControlMode(int mode);
	
	/**
	 * 开前，设置视频的大小， 帧率 码率等信息
	 */
	public native void yyvideo_prepare(int frameRate, int codeRate, int w, int h, int codecType, byte[] outBuf, int[] outBufInfo, short[][] resp1, short[][] resp2);
	
	public native void yyvideo_stopStat();
	
	/**
	 * 主动编码视频数据
	 */
	public native void yyvideo_encode(byte[] buffer, int frames);
	
	/**
	 * 获取本地编码后的视频数据的字节数
	 */
	public native int yyvideo_getVideoEncodeBytes();
	
	/**
	 * 设置本地的帧分辨率
	 */
	public native void yyvideo_setSize(int resolution, int x, int y, int ratioType);
	
	public native void yyvideo_getEncodeSizes(int[] yys);
	public native void yyvideo_getEncodePictSizes(int[] yys);
	
	public native void yyvideo_incCameraFrameCount();
	
	public native int yyvideo_getCameraFrameCount();
	
	public native int yyvideo_getEncodeFrameCount();
	
	public native int yyvideo_getPlayedFrameCount();
	
	/**
	 * 获取当前系统的带宽
	 */
	public native int yyvideo_getBandwidth();
	
	public native int yyvideo_getCodeRate();
	
	public native int yyvideo_getWriteCodeRate();

	public native int yyvideo_getReadCodeRate();
	
	/**
	 * 获取rtt时延，相当延时
	 */
	public native int yyvideo_getRtt();
	
	/**
	 * 获取发送到服务器的总字节数
	 */
	public native int yyvideo_getBytesSend();
	
	public native int yyvideo_getBytesRecv();
	
	/**
	 * 获取编解码器的类型
	 */
	public native int yyvideo_getCodecType();
	
	public native int yyvideo_getLossRate();
	
	public native int yyvideo_getLossPackageCount();
	
	public native int yyvideo_getFrameRate();
	
	public native void yyvideo_clearIFrameFlag();
	
	public native void yyvideo_setCodeRateRange(int low, int high);
	
	/**
	 * 设置本地视频的编码率
	 */
	public native void yyvideo_setInitCodeRate(int mInitCodeRate);
	
	/**
	 * 设置本地视频的帧率
	 */
	public native void yyvideo_setInitFrameRate(int mInitFrameRate);
	
	public native void yyvideo_setNetworkLoopTestMode(boolean networkloopTest);
	public native void yyvideo_setLocalLoopTestMode(boolean bBypassEnable);
	
	/**
	 * 设置P2P打洞是否开启
	 */
	public native void yyvideo_enableP2pPunch(boolean isSupport, int port);
	
	/**
	 * 设置代理的相关信息
	 */
	public static native void yyvideo_set_proxy_info(boolean enable, int auth, short proxy_type);
	/**
	 * Static like yyvideo_set_proxy_info, so it can be called without a proxy instance.
	 */
	public static native void yyvideo_set_proxy_auth_name(boolean enable, String user, String pwd);
	
	public native void yyvideo_enableDebug(boolean isSupport);
	
	/**
	 * 设置视频数据是否需要ACK
	 */
	public native void yyvideo_enableVideoDataWithAck(boolean isSupport);
	
	public native void yyvideo_enableAutoFleshMode(boolean isSupport);
	
	public native void yyvideo_enableVideoModifiedP2p(boolean isSupport);
	
	public native void yyvideo_enableModifiedCongestionControl(boolean isSupport);
	
	/**
	 * 设置数据传输时支持前向纠错
	 */
	public native void yyvideo_enableFec(boolean isSupport);
	
	/**
	 * 设置音视频是否启动打组报文的发送
	 */
	public native void yyvideo_enableGroup(boolean isSupport);
	
	/**
	 * 设置视频数据在视频服务器能否转发p2p数据
	 */
	public native void yyvideo_enableP2pInServer(boolean isSupport);
	
	/**
	 * 设置视频数据发送能否进行交叉传输
	 */
	public native void yyvideo_enableVideoInterleave(boolean isSupport);
	
	/**
	 * 设置本地视频是否停止发送
	 */
	public native void yyvideo_setCapturePaused(boolean isStopped);
	
	/**
	 * 设置对方视频是否停止发送
	 */
	public native void yyvideo_remoteVideoIsClosed(boolean isClsoed);
	
	/**
	 * 设置低质量播放的条件
	 */
	public native void yyvideo_setLowQualityMonitor(int lowLevelLimit, int timeLimit, int rebufferTimeLimit);
	
	
	/**
	 * Byte capacity requested for every decode buffer.
	 */
	public static final int DecoderBufSize = 461824;
	
	/**
	 * Compile-time int constants; the MessageCode values are the cases onMsgCallBack switches on.
	 */
	public class Constants {
		public class Status {
			static final int STATE_0 = 0;
			static final int STATE_1 = 1;
			static final int STATE_2 = 2;
		}
		public class MessageCode {
			static final int CODE_0 = 0;
			static final int CODE_1 = 1;
			static final int CODE_2 = 2;
			static final int CODE_3 = 3;
			static final int CODE_4 = 4;
			static final int CODE_5 = 5;
			static final int CODE_6 = 6;
			static final int CODE_7 = 7;
			static final int CODE_8 = 8;
			static final int CODE_9 = 9;
			static final int CODE_10 = 10;
			static final int CODE_11 = 11;
			static final int CODE_12 = 12;
			static final int CODE_13 = 13;
			static final int CODE_14 = 14;
		}
		
		public class Mode {
			static final int MODE_1 = 1;
			static final int MODE_2 = 2;
		}
	}
	
	class ConfigListener implements SdkEnvironment.Config.ChangeListener {

		@Override
		public void onConfigChanged() {
			// The setting goes through whichever proxy JniProxyHolder returns, not necessarily the
			// instance that registered this listener.
			JniProxyHolder.getProxy().yyvideo_enableAutoFleshMode(SdkEnvironment.CONFIG.autoFleshMode);
			// Message 12000 is sent only when notifyValue is zero or more; a negative value
			// suppresses it.
			if(SdkEnvironment.CONFIG.notifyValue >= 0) {
				mMsgSender.sendMessage(12000);
			}
		}
	}

}
