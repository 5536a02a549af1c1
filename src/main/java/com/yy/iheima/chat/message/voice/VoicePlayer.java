/*
 * Plays voice files through a single `MediaPlayer` that is created lazily, reset before each file
 * and reused until `release`. Each `play` call picks an audio route. `EARPHONE_STREAM` follows the
 * stored earphone preference, switching between in-call mode with the voice-call stream and normal
 * mode with the music stream. Other stream types are used as given, with the voice-call stream
 * also setting in-call mode. The audio mode goes back to normal on completion, on error, on a
 * failed play, and when a playing clip is stopped. Completion is then forwarded to an optional
 * external listener.
 */
package com.yy.iheima.chat.message.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.yy.iheima.MyApplication;
import com.yy.iheima.util.BigoLog;

import java.io.FileInputStream;
import java.io.IOException;

public final class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "VoicePlayer";
    /**
     * A sentinel for `play` meaning "route by the user's earphone setting" rather than a real
     * `AudioManager` stream type.
     */
    public static final int EARPHONE_STREAM = -1;
    private MediaPlayer player;

    private MediaPlayer.OnCompletionListener completionListener;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The audio mode is restored before the external listener runs, so that listener sees
        // normal mode.
        resetAudioMode();
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        resetAudioMode();
        BigoLog.warn(TAG, "VoicePlayer error: " + what + " ," + extra);
        // Returning false makes `MediaPlayer` also call `onCompletion`, so the external completion
        // listener hears about errors too.
        return false;
    }

    /**
     * @param streamType an {@link android.media.AudioManager} stream type or {@link #EARPHONE_STREAM}
     */
    public void play(String path, int streamType) throws Exception {
        if (player == null) {
            player = new MediaPlayer();
        }

        try {
            // `prepare` is synchronous, so playback starts right after the file is fully prepared.
            prepare(path, streamType);
            player.start();

        } catch (Exception e) {
            // On any failure the player is dropped and the mode restored, then the error is
            // rethrown as a plain `Exception` carrying only the original message.
            release();
            resetAudioMode();
            e.printStackTrace();
            throw new Exception("play voice error: " + e.getMessage());
        }
    }

    public void release() {
        if (player != null) {
            // Setting the field to null makes the next `play` create a new player.
            player.reset();
            player.release();
            player = null;
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void stop() {
        if (player != null) {
            // The mode is reset only for a clip still playing; a finished clip already had it
            // reset in `onCompletion`.
            if (player.isPlaying()) {
                player.stop();
                resetAudioMode();
            }
            // for auto stop or manual stop
            player.reset();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    private void prepare(String path, int streamType) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        // `setDataSource` is only valid from the idle state, so any current clip is stopped and
        // the player reset first.
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();

        // note: two ways to set stream
        if (streamType == EARPHONE_STREAM) {
            // The preference is read on every call, so a change applies to the next clip; if it is
            // unset, the speaker is used.
            SharedPreferences sp = MyApplication.getContext().getSharedPreferences("setting_pref", Context.MODE_PRIVATE);
            boolean enableEarphone = sp.getBoolean("enable_earphone", false);
            if (enableEarphone) {
                // use earphone
                AudioManager am = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_IN_CALL);
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                // use speaker
                resetAudioMode();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

        } else {
            // Stream types other than voice call and music leave the audio mode unchanged.
            if (streamType == AudioManager.STREAM_VOICE_CALL) {
                AudioManager am = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
                am.setMode(AudioManager.MODE_IN_CALL);

            } else if (streamType == AudioManager.STREAM_MUSIC) {
                resetAudioMode();
            }

            player.setAudioStreamType(streamType);
        }

        // check the file
        FileInputStream fis = new FileInputStream(path);
        try {
            player.setDataSource(path);
        } finally {
            fis.close();
        }

        // The listeners are attached on every prepare, after the reset.
        player.setLooping(false);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.prepare();
    }

    /**
     * The mode is written only when it is not already normal.
     */
    private void resetAudioMode() {
        AudioManager am = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (am.getMode() != AudioManager.MODE_NORMAL) {
            am.setMode(AudioManager.MODE_NORMAL);
        }
    }
}
