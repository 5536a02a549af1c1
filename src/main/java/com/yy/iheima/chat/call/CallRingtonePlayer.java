/*
 * Plays call tones and controls vibration for the call screens. Tones are read from a tones folder
 * under the app's files directory. Every play method creates a new MediaPlayer and stores it in
 * one static field shared by all instances. stopRing releases only the player held in that field,
 * so the named tone methods call it before playing. Playback on the ring stream starts muted, sets
 * playingState to 1 and posts playbackCheckTask on the main handler. Vibration depends on the
 * message_vibrate preference and the device ringer state.
 */
package com.yy.iheima.chat.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.yy.iheima.util.DeviceCompat;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;

import java.io.FileDescriptor;
import java.io.FileInputStream;

public class CallRingtonePlayer {
	private static final int POUND_CHAR_CODE = 35;
    private static String RING_TAG ="CallRingTone";
	private Context context;
	private SharedPreferences prefs;
	private Vibrator vibrator;
	/**
	 * A single RingbackFadeTask built per instance and posted each time ring-stream playback
	 * starts.
	 */
	Runnable playbackCheckTask;
	/**
	 * Set to 1 each time ring-stream playback starts.
	 */
	int playingState = 0;
	/**
	 * Static, so stopRing on any instance stops the player that another instance started.
	 */
	static MediaPlayer mediaPlayer;
	/**
	 * Stream behind the tone file opened most recently. Each open replaces it, so stopRing closes
	 * only the newest one.
	 */
	private static FileInputStream toneStream = null;
	
	public interface RingtonePlaybackListener {
		void onFinished();
		void onError();
	}
	
	public CallRingtonePlayer(Context context){
		this.context = context;
		playbackCheckTask = new RingbackFadeTask(this);
		prefs = context.getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
	}
	
	/**
	 * Looked up on first use and cached for later calls.
	 */
	private Vibrator getVibrator() {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator;
	}
	/**
	 * Returns false when the message_vibrate preference (default true) is off. Below API 15 the
	 * platform's ringer vibrate setting decides. From API 15 on it vibrates unless the ringer is
	 * silent, and even silent mode vibrates when the vibrate_in_normal system setting is above
	 * zero.
	 */
	private boolean shouldVibrate(){
		boolean should =false;
		if (!prefs.getBoolean("message_vibrate", true)) {
			Logger.d(RING_TAG , "[ringtone]vibrate setting off.");
		} else {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				should = am.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
			} else {
				int miuiVibrate = Settings.System.getInt(context.getContentResolver(), "vibrate_in_normal", 0);
				int ringerMode = am.getRingerMode();
	        	Logger.d(RING_TAG ,"[ringtone]ringerMode:" + ringerMode + ",MIUI vibrate:" + miuiVibrate);
				should = (ringerMode != AudioManager.RINGER_MODE_SILENT) || (miuiVibrate > 0);
			}
		}
		return should;
	}
	
	public synchronized void vibrateShort(){
		if (shouldVibrate()) {
			// One 90 millisecond pulse.
			getVibrator().vibrate(90);
		}
	}

	public synchronized void vibratePattern(){
		if (shouldVibrate()) {
			long[] pattern = { 500, 1000, 500, 1000 }; // OFF/ON/OFF/ON...
			// Repeat index 0 loops the whole pattern until cancelVibration runs.
			getVibrator().vibrate(pattern, 0);	
		}
	}

	public synchronized void cancelVibration(){
		// Any exception from cancel is caught and dropped, so this method never throws.
		try {
			getVibrator().cancel();
		} catch (Exception e) {
		}
	}

	
	
	/**
	 * Loops a raw resource on the ring stream, muted at first, with playbackCheckTask posted.
	 * Unlike the named tone methods, it does not call stopRing first, and failures are only
	 * printed.
	 */
	public synchronized void playRawResource(int soundId) {
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundId);
            if (afd != null) {
    			mediaPlayer = new MediaPlayer();
    			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
    			mediaPlayer.setLooping(true);
    			// Starts silent; playingState and the posted task are set only after start
    			// succeeds.
    			mediaPlayer.setVolume(0, 0);
    			mediaPlayer.prepare();
    			mediaPlayer.start();
    			playingState = 1;
    			MainHandler.getHandler().post(playbackCheckTask);		
    		}
        } catch (Exception e) {	
                e.printStackTrace();
        }
	}

	/**
	 * Plays a file once without looping and reports the end or an error through
	 * MediaCompletionListener and MediaErrorListener. A setup failure calls listener.onError
	 * directly when a listener is given. A null descriptor does nothing and notifies no one.
	 */
	public synchronized void playFileWithListener(FileDescriptor fileDescriptor, int stream, final RingtonePlaybackListener listener){
		if (fileDescriptor != null) {
			Logger.i(RING_TAG ,"ring music resource:" + fileDescriptor.toString());
	    	try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(fileDescriptor);
	            mediaPlayer.setAudioStreamType(stream);
				mediaPlayer.setLooping(false);

				mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this, listener));
               	mediaPlayer.setOnErrorListener(new MediaErrorListener(this, listener));
				
	        	// Only the ring stream starts muted and gets the posted task; other streams play
	        	// at the player's default volume.
	        	if (stream == AudioManager.STREAM_RING) {
	                mediaPlayer.setVolume(0, 0);
	            }
				mediaPlayer.prepare();
				mediaPlayer.start();
	        	if (stream == AudioManager.STREAM_RING) {
					playingState = 1;
					MainHandler.getHandler().post(playbackCheckTask);		
				}
	        } catch (Exception e) {	
                e.printStackTrace();
                if (listener != null) {
                    listener.onError();
                }
	        }
		}
	}
	
	/**
	 * Shared play path for the named tones. A null descriptor, which openToneFile returns on
	 * failure, is logged and skipped.
	 */
	public synchronized void playFile(FileDescriptor fileDescriptor, int stream, boolean loop) {
		if (fileDescriptor == null) {
			Logger.w(RING_TAG ,"ring music resource is null");
			return;
		}
		
	    Logger.i(RING_TAG ,"ring music resource:" + fileDescriptor.toString());

		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(fileDescriptor);
            mediaPlayer.setAudioStreamType(stream);
			mediaPlayer.setLooping(loop);
			
        	if (stream == AudioManager.STREAM_RING) {
                mediaPlayer.setVolume(0, 0);
            }
			mediaPlayer.prepare();
			mediaPlayer.start();
        	if (stream == AudioManager.STREAM_RING) {
				playingState = 1;
				MainHandler.getHandler().post(playbackCheckTask);		
			}
        } catch (Exception e) {	
                e.printStackTrace();
        }
	}
	
	/**
	 * Starts only when no player is held, so repeated calls while ringing do not stack players. In
	 * call or communication mode the tone goes to the voice call stream, which means it plays
	 * unmuted and without the posted task.
	 */
	public void playDefaultRing() {
		if (mediaPlayer == null) {
		    String backFile = "ring_bigo.wav";
		    FileDescriptor defaultRingTone = openToneFile(backFile);
	        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        int mode = am.getMode();
	        int streamType = (mode == AudioManager.MODE_IN_COMMUNICATION
                    || mode == AudioManager.MODE_IN_CALL) ? AudioManager.STREAM_VOICE_CALL
                            : AudioManager.STREAM_RING;
			playFile(defaultRingTone, streamType, true);
		}
	}

	/**
	 * Loops ringback.wav on the voice call stream after stopping any current tone.
	 */
	public void playRingback(){
	    stopRing();
        FileDescriptor rawRingbackTone;
        rawRingbackTone = openToneFile("ringback.wav");
		playFile(rawRingbackTone, AudioManager.STREAM_VOICE_CALL, true);
	}
	
	public void playRingbackForDevice() {
	    stopRing();
        FileDescriptor rawRingbackTone = openToneFile("ringback_msbound.wav");
        int ring_device = AudioManager.STREAM_VOICE_CALL;
        // The ring-stream list is checked first; a model found there plays muted with the posted
        // task. Models in musicStreamModels use the music stream, and all others keep the voice
        // call stream.
        if (DeviceCompat.ringStreamModels.contains(Build.MODEL)) {
            ring_device = AudioManager.STREAM_RING;
        } else if (DeviceCompat.musicStreamModels.contains(Build.MODEL)) {
            ring_device = AudioManager.STREAM_MUSIC;
        }
        playFile(rawRingbackTone, ring_device, true);
    }
	
	
	/**
	 * Plays the tone once on the voice call stream and reports its end or an error to the
	 * listener.
	 */
	public void playRingEndNotOnline(RingtonePlaybackListener listener) {
	    stopRing();
        FileDescriptor rawNotOnlineTone;
        rawNotOnlineTone = openToneFile("ringend_remote_not_online.wav");
        playFileWithListener(rawNotOnlineTone, AudioManager.STREAM_VOICE_CALL, listener);
    }
	

    public void playRingEndMicError(RingtonePlaybackListener listener) {
        stopRing();
        FileDescriptor rawNotOnlineTone;
        rawNotOnlineTone = openToneFile("ringend_remote_mic_err.wav");
        playFileWithListener(rawNotOnlineTone, AudioManager.STREAM_VOICE_CALL, listener);
    }
    
    /**
     * Plays once on the music stream with no listener.
     */
    public void playDialBackRing() {
        stopRing();
        FileDescriptor rawNotOnlineTone;
        rawNotOnlineTone = openToneFile("dialbackring.wav");
        playFile(rawNotOnlineTone, AudioManager.STREAM_MUSIC, false);
    }
	
	
	
        /**
         * Like the other tones, this one stops the current player first.
         */
        public void playPauseSystemCall() {
	    stopRing();
	    FileDescriptor systemCallTone;
	    systemCallTone = openToneFile("ringpause_remote_systemcall.wav");
	    // Played once, without a listener, on the voice call stream.
	    playFile(systemCallTone, AudioManager.STREAM_VOICE_CALL, false);
	}
	
	
	/**
	 * Stops and releases the static player, then clears the field so playDefaultRing can start
	 * again. The tone stream is closed only when a player existed. If stop or release throws, the
	 * remaining steps are skipped and the exception is printed.
	 */
	public synchronized void stopRing() {
		Logger.i(RING_TAG ,"stopRing");
	    try {
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
	        if (toneStream != null) {
	            toneStream.close();
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Opens the named file under the files directory's tones folder and returns its descriptor.
	 * The stream is kept in toneStream, and the descriptor stays usable only while that stream is
	 * open. On any failure it returns null and toneStream keeps its previous value.
	 */
	private FileDescriptor openToneFile(String backFile)
	{
	    FileDescriptor ringtone = null;
	    try
	    {
	       String defaultToneFile = context.getFilesDir().getAbsolutePath() + "/tones/" + backFile;
	       toneStream = new FileInputStream(defaultToneFile);
	       ringtone = toneStream.getFD();
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
		}
	    return ringtone;
	}
}
