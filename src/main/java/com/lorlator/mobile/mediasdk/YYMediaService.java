/*
 * Runs the media engine inside an Android Service and exposes it to same-process clients through a
 * LocalBinder. onCreate loads native libraries, builds AudioConfig and the other audio singletons,
 * creates the MediaInterface engine and an AudioDeviceManager. onDestroy tears them down and nulls
 * both fields. Almost every public method forwards to one of those two objects, so calls are valid
 * only between onCreate and onDestroy. Karaoke-status and ringtone-done callbacks come back
 * through small relay objects, which read the currently stored listener field when the event
 * fires.
 */
package com.lorlator.mobile.mediasdk;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.lorlator.mobile.audio.AudioDeviceManager;
import com.lorlator.mobile.audio.ModelAudioProfiles;
import com.lorlator.mobile.audio.LorlaTorData;
import com.lorlator.mobile.audio.cap.AudioParams;
import com.lorlator.mobile.config.audio.AudioConfig;
import com.lorlator.mobile.core.config.CpuFreqChecker;
import com.lorlator.mobile.util.CPUFeatures;
import com.lorlator.mobile.util.Logger;
import com.lorlator.mobile.util.NetInfo;
import com.lorlator.mobile.util.SdkEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class YYMediaService extends Service {
	private static final String TAG = "yy-media";
	/**
	 * The same LocalBinder is returned from every bind. Its getService hands back this service
	 * instance directly.
	 */
	private final IBinder binder = new LocalBinder();
	private MediaInterface mediaSdk;
	/**
	 * Written only by configureCall and read by isStarted.
	 */
	private boolean started = false;
	/**
	 * StateRelay reads this at event time, so replacing the listener takes effect without
	 * re-registering with the engine.
	 */
	private MediaSdkApi.KaraokePlayerStatusListener stateListener;
	private MediaSdkApi.RingtoneDoneListener dataCallback;
	/**
	 * Replaced only when playRingtone gets a non-null listener. With a null listener the previous
	 * relay is passed again, but it finds dataCallback null and does nothing.
	 */
	private CallbackRelay callbackRelay;
	/**
	 * Null before onCreate and after onDestroy. Only pauseAudioDevice, resumeAudioDevice and
	 * isAudioDevicePaused check for that.
	 */
	private AudioDeviceManager audioEngine = null;

	public boolean isStarted() {
		return this.started;
	}

	public void onCreate() {
		super.onCreate();

		// Below API level 18 the service asks for foreground state by reflection.
		// resolveForegroundMethods must run first because startForegroundCompat reads the Method
		// fields it fills.
		if (Build.VERSION.SDK_INT < 18 ) {
			resolveForegroundMethods();
			startForegroundCompat();
		}

		// A failed native load is logged and creation continues, so later engine calls run against
		// whatever loaded.
		try {
			CPUFeatures.init(this);
			MediaSdkApi.initNativeLibs(this);
		} catch (UnsatisfiedLinkError e) {
			Logger.e(TAG , "### load library failed in YYMediaService!!!", e);
		}

		AudioConfig.create();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Stores the music stream maximum plus 5. A device maximum of 15 gives 20.
		AudioConfig.getInstance().setMaxVolume(maxStreamVolume + 4 + 1);
		LorlaTorData.init(this);
		AudioParams.init();

		SdkEnvironment.CONFIG.load();
		this.mediaSdk = new MediaInterface(this);
		// createEngine pairs with destroyEngine in onDestroy.
		this.mediaSdk.createEngine();
		this.audioEngine = new AudioDeviceManager(this);

		Logger.d(TAG , "[YYMediaService]created.");
	}

	public void onDestroy() {
		Logger.d(TAG , "[YYMediaService]destroying..");

		// Teardown order is AudioConfig, mediaSdk, audioEngine, then LorlaTorData; the fields are
		// nulled so later forwarding calls throw rather than reach released objects.
		super.onDestroy();
		AudioConfig.destroy();
		this.mediaSdk.destroyEngine();

		this.mediaSdk = null;

		this.audioEngine.destroy();
		this.audioEngine = null;

		LorlaTorData.release();

		Logger.d(TAG , "[YYMediaService]destroyed.");
	}

	public IBinder onBind(Intent intent) {
		Logger.d(TAG , "[YYMediaService]on bind by yymedia client.");
		return this.binder;
	}

	public void setLoginInfo(int appId, int uid, int sid, byte[] cookie, int clientIp, int timestamp) {
		// The current net type from CpuFreqChecker is narrowed to a byte, keeping its low 8 bits,
		// and passed with the login fields.
		this.mediaSdk.setLoginInfo(appId, uid, sid, cookie, clientIp, timestamp, (byte) CpuFreqChecker.getNetType(this));
		Logger.e("yy-audio", "[yyservice]set login info");
	}

	/**
	 * Refreshes the local net type, both peers' types and the local IP before connecting. The
	 * remote type is whatever SdkEnvironment currently holds, for example from setNetworkTypes.
	 */
	public void connect() {
		Logger.i("yy-audio", "[yyservice]audio client connecting.");
		SdkEnvironment.localNetType = CpuFreqChecker.getNetType(this);
		this.mediaSdk.updatePeersNetworkType(SdkEnvironment.localNetType, SdkEnvironment.remoteNetType);
		this.mediaSdk.updateLocalIp(NetInfo.current());
		this.mediaSdk.connect();
	}

	public void setMediaServers(int sid, List<PortConfig> servers) {
		this.mediaSdk.updateMediaServers(sid, servers);
	}

	public void disconnect() {
		Logger.e("yy-audio", "[yyservice]audio client disconnecting.");
		this.mediaSdk.disconnect();
		// NetInfo and SdkEnvironment are reset only after the engine has disconnected.
		NetInfo.reset();

		SdkEnvironment.reset();
	}

	public void startMedia() {
		this.mediaSdk.startAudioStatusCheck();
	}

	public void setKaraokePlayerStatusListener(MediaSdkApi.KaraokePlayerStatusListener listener)
	{
		this.stateListener = listener;
	}

	public void startKaraoke(String path) {
		this.mediaSdk.startKaraoke(path);
		// The listener is the long-lived stateRelay, which forwards to whatever stateListener
		// holds when an event arrives.
		this.mediaSdk.setKaraokePlayerListener(this.stateRelay);
	}

	public void stopKaraoke() {
		this.mediaSdk.stopKaraoke();
	}

	public void pauseKaraoke() {
		this.mediaSdk.pauseKaraoke();
	}

	public void resumeKaraoke() {
		this.mediaSdk.resumeKaraoke();
	}

	public int getKaraokeTotalTime() {
		return this.mediaSdk.getKaraokeFileDuration();
	}

	public int getKaraokeCurrentTime() {
		return this.mediaSdk.getKaraokePlayPosition();
	}

	public int getKaraokeVolume() {
		return this.mediaSdk.getKaraokeVolume();
	}

	public void setKaraokeVolume(int volume) {
		this.mediaSdk.setKaraokeVolume(volume);
	}

	public int getKaraokeMinVolume() {
		return this.mediaSdk.getKaraokeMinVolume();
	}

	public int getKaraokeMaxVolume() {
		return this.mediaSdk.getKaraokeMaxVolume();
	}

	public int getRttMs() {
		return this.mediaSdk.getRttMs();
	}

	public int getMicMinVolume() {
		return this.mediaSdk.getMicMinVolume();
	}

	public int getMicMaxVolume() {
		return this.mediaSdk.getMicMaxVolume();
	}

	public void setCaller(boolean isCaller) {
		this.mediaSdk.setCaller(isCaller);
	}

	public void setGroupCall(boolean isGroup) {
		this.mediaSdk.setGroupCall(isGroup);
	}

	public void pauseMediaFromServer(int sid, int uid, int[] uids, int[] states) {
		this.mediaSdk.pauseMediaFromServer(sid, uid, uids, states);
	}

	public void resumeMediaFromServer(int sid, int uid, int[] uids, int[] states) {
		this.mediaSdk.resumeMediaFromServer(sid, uid, uids, states);
	}

	public void startRecord() {
		this.mediaSdk.startCapture();
	}

	public void stopRecord() {
		this.mediaSdk.stopCapture();
	}

	public void setVadConfig(int awakePeriod, int asleepPeriod) {
		this.mediaSdk.setVadConfig(awakePeriod, asleepPeriod);
	}

	public void setPlayDelay(int delay) {
		this.mediaSdk.setMaxPlayerCount(delay);
	}

	public void setSpeakerVolume(int volume) {
		// The volume goes to the audio device at once and is also scheduled for sync into the
		// engine.
		this.audioEngine.setSpeakerVolume(volume);
		this.mediaSdk.scheduleVolumeSync(volume);
	}

	public int getBytesRead() {
		return this.mediaSdk.getBytesRead();
	}

	public int getBytesWrite() {
		return this.mediaSdk.getBytesWrite();
	}

	public void pauseMedia() {
		this.mediaSdk.pauseMedia();
	}

	public void resumeMedia() {
		this.mediaSdk.resumeMedia();
	}

	public void setMicVolume(int volume) {
		this.mediaSdk.setMicVolume(volume);
	}

	public void setJitterConfig(int min, int max) {
		this.mediaSdk.setJitterConfig(min, max);
	}

	public void setMicType(int type) {
		this.mediaSdk.setMicType(type);
	}

	public void setVolumeLevel(int level) {
		this.mediaSdk.setVolumeLevel(level);
	}

	public void setInputGain(int gain) {
	}

	public void enableSendDoubleVoice(boolean enabled) {
		this.mediaSdk.enableSendDoubleVoice(enabled);
	}

	public void setAecmRoutingMode(int mode) {
		this.mediaSdk.setAecmRoutingMode(mode);
	}

	/**
	 * Records start in the started flag and passes every argument to setEncoderType. The mode
	 * reaches AudioConfig only when starting. The return value is always true.
	 */
	public boolean configureCall(int sid, int uid, boolean start, int mode, boolean video, int flags) {
		this.started = start;
		this.mediaSdk.setEncoderType(sid, uid, start, mode, video, flags);
		if (start) {
			AudioConfig.getInstance().setMode(mode);
		}
		return true;
	}

	public void setPlaybackGain(boolean enabled, float gain) {
	}

	public boolean setConnectionNumber(int type) {
		return this.mediaSdk.setConnectionNumber(type);
	}

	public void switchToSpeaker() {
		this.mediaSdk.switchToSpeaker();
	}

	public void setMicMute(boolean mute) {
		this.mediaSdk.muteMe(mute);
	}

	public void setLocalVadConfig(int awakePeriod, int asleepPeriod) {
		this.mediaSdk.setLocalVadConfig(awakePeriod, asleepPeriod);
	}

	public void setPlayerMute(boolean mute) {
		this.mediaSdk.mutePlayer(mute);
	}

	public void enableVoipCall(boolean on) {
		this.mediaSdk.enableVoipCall(on);
	}

	public void setBluetoothOn(boolean on) {
	}

	public void setDebugMode(boolean enabled) {
		this.mediaSdk.setDebugMode(enabled);
	}

	public void setAecEnabled(boolean enabled)
	{
		// The flag is kept in AudioConfig, where isAecEnabled reads it, and is also pushed to the
		// engine.
		AudioConfig.getInstance().setAecEnabled(enabled);
		this.mediaSdk.enableAecm(enabled);
	}

	public void setAgcEnabled(boolean enabled, int gain)
	{
		this.mediaSdk.enableAgc(enabled, gain);
	}

	public boolean isAecEnabled() {
		return AudioConfig.getInstance().isAecEnabled();
	}

	public boolean isInP2pMode() {
		return this.mediaSdk.isInP2pMode();
	}

	public void setNsEnabled(boolean enabled) {
		this.mediaSdk.enableNearendAudioProcessing(enabled);
	}

	public void enablePeerAliveCheck(boolean enabled) {
		this.mediaSdk.enablePeerAliveCheck(enabled);
	}

	public void setRecordEnabled(boolean enabled) {
		this.mediaSdk.enableRecFile(enabled);
	}

	public void enableCompactVoiceHeader(boolean enabled) {
		this.mediaSdk.enableCompactVoiceHeader(enabled);
	}

	public void setMaxBitrate(int bitrate) {
		AudioConfig.getInstance().setJitterMaxDelay(bitrate);
	}

	public void setMinBitrate(int bitrate) {
		AudioConfig.getInstance().setJitterMinDelay(bitrate);
	}

	public void enableAppCongAvoid(boolean background) {
		this.mediaSdk.enableAppCongAvoid(background);
	}

	public void enableAppRs(boolean enabled) {
		this.mediaSdk.enableAppRs(enabled);
	}

	public boolean isRsEnable() {
		return this.mediaSdk.isRsEnable();
	}

	public void resetAudio() {
		// Stops the status check that startMedia began, then resets the audio device.
		this.mediaSdk.stopAudioStatusCheck();
		this.audioEngine.resetAudio();
	}

	public void setMediaReadyListener(MediaSdkApi.MediaReadyListener listener) {
		this.mediaSdk.setEventListener(listener);
	}

	public void setSpeakerChangeListener(MediaSdkApi.SpeakerChangeListener listener) {
		this.mediaSdk.setSpeakerChangeListener(listener);
	}

	public void setLocalSpeakChangeListener(MediaSdkApi.LocalSpeakChangeListener listener) {
		this.mediaSdk.setLocalSpeakChangeListener(listener);
	}

	public void setLocalSpeakVolListener(MediaSdkApi.LocalSpeakVolListener listener) {
		this.mediaSdk.setLocalSpeakVolListener(listener);
	}

	public void setCallConfig(int[] uids, int[] priorities) {
		this.mediaSdk.setCallConfig(uids, priorities);
	}

	public void enableMultiframeSwitch(boolean mute) {
		this.mediaSdk.enableMultiframeSwitch(mute);
	}

	public int getRtt() {
		return this.mediaSdk.getRtt();
	}

	public int getLossRate() {
		return this.mediaSdk.getPlayLossRate();
	}

	public int getRttRs() {
		return this.mediaSdk.getRttRs();
	}

	public int getRecvBitrate() {
		return this.mediaSdk.getBytesReadPerSecond();
	}

	public int getSendBitrate() {
		return this.mediaSdk.getBytesWritePerSecond();
	}

	public long getRecvBytes() {
		return this.mediaSdk.getTotalBytesRead();
	}

	public long getSendBytes() {
		return this.mediaSdk.getTotalBytesWrite();
	}

	public void setNetworkTypes(int localNetType, int remoteNetType) {
		// Stores both types in SdkEnvironment before pushing them. A later connect overwrites
		// localNetType with a fresh reading.
		SdkEnvironment.localNetType = localNetType;
		SdkEnvironment.remoteNetType = remoteNetType;
		this.mediaSdk.updatePeersNetworkType(localNetType, remoteNetType);
		this.mediaSdk.updateLocalIp(NetInfo.current());
	}

	public int getMicLevel() {
		return this.mediaSdk.getMicVolume();
	}

	public int getVoiceBrokenCount() {
		return this.mediaSdk.getVoiceBrokenCount();
	}

	public int getVoiceBrokenTime() {
		return this.mediaSdk.getVoiceBrokenTime();
	}

	public void stopStatistics() {
		this.mediaSdk.stopStatistics();
	}

	public void setStatEventListener(MediaSdkApi.StatEventListener listener) {
		this.mediaSdk.setStatEventListener(listener);
	}

    /**
     * When entering a call, the flag is set and the mode is picked from ModelAudioProfiles:
     * communication mode, in-call mode, or normal. When leaving, getAndSet restores normal mode
     * only if a call had set it, and only once per call.
     */
    @TargetApi(11)
	public void setAudioMode(boolean inCall) {
		if (inCall) {
			this.audioModeSet.set(true);
			if (ModelAudioProfiles.useCommunicationMode()) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// MODE_IN_COMMUNICATION exists only from API level 11, so older versions fall back
				// to MODE_IN_CALL.
				if (Build.VERSION.SDK_INT >= 11) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				} else {
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				}
			} else if (ModelAudioProfiles.useInCallMode()) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			} else {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			}
		} else if (this.audioModeSet.getAndSet(false)) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * dataCallback is always overwritten, even with null, and CallbackRelay reads it when the
	 * ringtone finishes.
	 */
	public void playRingtone(byte[] data, MediaSdkApi.RingtoneDoneListener listener) {
		this.dataCallback = listener;
		if (listener != null) {
			this.callbackRelay = new CallbackRelay();
		}
		this.mediaSdk.playRingtone(data, this.callbackRelay);
	}

	public void addDtmfEvent(byte level) {
		this.mediaSdk.addDtmfEvent(level);
	}

	public void setEarMonitor(boolean enabled) {
		this.mediaSdk.enableAudioLoop(enabled);
	}

	public void enableMicTest(boolean enabled) {
		this.mediaSdk.enableMicTest(enabled);
	}

	public void setFixCompactHeader(boolean enabled) {
		this.mediaSdk.setFixCompactHeader(enabled);
	}

	public void setUseStereoPlayer(boolean enabled) {
		this.mediaSdk.setUseStereoPlayer(enabled);
	}

	/**
	 * Set and cleared only in setAudioMode: set when a call starts, cleared when normal mode is restored.
	 */
	private AtomicBoolean audioModeSet = new AtomicBoolean(false);
	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	/**
	 * Parameter signatures used to look up setForeground, startForeground and stopForeground by
	 * reflection.
	 */
	private static final Class<?>[] SET_FOREGROUND_SIG = {
			boolean.class
	};
	private static final Class<?>[] START_FOREGROUND_SIG = {
			Integer.TYPE, Notification.class
	};
	private static final Class<?>[] STOP_FOREGROUND_SIG = {
			boolean.class
	};
	/**
	 * Argument arrays are reused across calls. boolArgs serves both fallback paths, which write
	 * true or false into it.
	 */
	private Object[] boolArgs = new Object[1];

	private Object[] startArgs = new Object[2];

	private Object[] stopArgs = new Object[1];
	/**
	 * Created with the service and handed to the engine by every startKaraoke call.
	 */
	private StateRelay stateRelay = new StateRelay();

	/**
	 * Calls startForeground with notification id 1024 and an empty Notification when it was
	 * resolved, otherwise setForeground(true).
	 */
	protected void startForegroundCompat()
	{
		if (this.startForegroundMethod != null)
		{
			this.startArgs[0] = Integer.valueOf(1024);
			this.startArgs[1] = new Notification();
			invokeMethod(this.startForegroundMethod, this.startArgs);
		}
		else
		{
			this.boolArgs[0] = Boolean.valueOf(true);
			invokeMethod(this.setForegroundMethod, this.boolArgs);
		}
	}

	protected void stopForegroundCompat()
	{
		if (this.stopForegroundMethod != null)
		{
			this.stopArgs[0] = Boolean.valueOf(true);
			invokeMethod(this.stopForegroundMethod, this.stopArgs);
		}
		else
		{
			this.boolArgs[0] = Boolean.valueOf(false);
			invokeMethod(this.setForegroundMethod, this.boolArgs);
		}
	}
	
	  // Looks up the foreground APIs by reflection, falling back to setForeground when they are missing
	  private void resolveForegroundMethods()
	  {
	    try
	    {
	      // If either lookup fails, both fields are cleared, so start and stop always use the same
	      // mechanism.
	      this.startForegroundMethod = getClass().getMethod("startForeground", START_FOREGROUND_SIG);
	      this.stopForegroundMethod = getClass().getMethod("stopForeground", STOP_FOREGROUND_SIG);
	    }
	    catch (NoSuchMethodException e)
	    {
	      this.startForegroundMethod = (this.stopForegroundMethod = null);
	      Logger.e("yy-biz", "", e);
	      try
	      {
	        this.setForegroundMethod = getClass().getMethod("setForeground", SET_FOREGROUND_SIG);
	      }
	      catch (NoSuchMethodException e1)
	      {
	    	Logger.e("yy-biz", "", e1);
	      }
	    }
	  }
	
	  /**
	   * Logs and swallows failures from the reflected call, so the caller continues either way.
	   */
	  private void invokeMethod(Method method, Object[] args)
	  {
	    try
	    {
	      method.invoke(this, args);
	    }
	    catch (InvocationTargetException e)
	    {
	    	Logger.e("yy-biz", "invokeMethod", e);
	    }
	    catch (IllegalAccessException e)
	    {
	    	Logger.e("yy-biz", "invokeMethod", e);
	    }
	  }
	
	  /**
	   * Engine-facing ringtone callback that forwards onEvent to dataCallback's onRingtoneDone
	   * when one is set.
	   */
	  private class CallbackRelay
	    implements Callback
	  {
	    private CallbackRelay()
	    {
	    }
	
	    @Override
		public void onEvent() {
			if (YYMediaService.this.dataCallback != null)
				YYMediaService.this.dataCallback.onRingtoneDone();
		}
	  }
	
	  public static abstract interface Callback
	  {
	    public abstract void onEvent();
	  }
	
	  /**
	   * getService has package access, so only code in this package holding the binder in the same
	   * process gets the service instance.
	   */
	  public class LocalBinder extends Binder
	  {
	    public LocalBinder()
	    {
	    }
	
	    YYMediaService getService()
	    {
	      return YYMediaService.this;
	    }
	  }
	
	  /**
	   * Maps onStarted to onKaraokeStatus and onStopped to onKaraokeEvent, passing the value
	   * unchanged and skipping the call when no listener is set.
	   */
	  private class StateRelay
	    implements YYMediaService.StateListener
	  {
	    private StateRelay()
	    {
	    }
	
	    @Override
		public void onStarted(int value) {
			if (YYMediaService.this.stateListener != null)
				YYMediaService.this.stateListener.onKaraokeStatus(value);
		}
	
		@Override
		public void onStopped(int value) {
			if (YYMediaService.this.stateListener != null)
				YYMediaService.this.stateListener.onKaraokeEvent(value);
		}
	  }
	
	  public static abstract interface StateListener
	  {
	    public abstract void onStarted(int value);
	
	    public abstract void onStopped(int value);
	  }

	/**
	 * Does nothing once onDestroy has cleared the audio device.
	 */
	public void pauseAudioDevice() {
		if (audioEngine != null)
			audioEngine.pause();
	}

	public void resumeAudioDevice() {
		if (audioEngine != null)
			audioEngine.resume();
	}

	public boolean isAudioDevicePaused() {
		// Without an audio device, reports the paused flag kept in SdkEnvironment.CONFIG.
		return audioEngine != null ? audioEngine.isPaused() : SdkEnvironment.CONFIG.audioDevicePaused;
	}

}
