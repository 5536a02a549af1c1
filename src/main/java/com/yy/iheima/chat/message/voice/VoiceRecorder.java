/*
 * Records microphone audio to an AMR-NB file under the cache `voice` directory, capped at 120
 * seconds. While recording, it runs two self-reposting timers on a handler the caller supplies: an
 * amplitude poll every 300 ms and a duration tick about once a second. Callers set the handler
 * with `setListeners`, and optionally a `DurationListener`, before `startRecording`.
 * `stopRecording` then cancels both timers, fills in the duration, releases the recorder and
 * returns the `RecordResult`. Each tick stops reposting once the recorder field is null.
 */
package com.yy.iheima.chat.message.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.FileUtils;

import java.io.File;
import java.io.IOException;

public final class VoiceRecorder implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    private static final String TAG = "VoiceRecorder";

    private MediaRecorder recorder;
    private Handler handler;
    /**
     * Describes the current or latest recording; it is null after a failed start. `stopRecording`
     * returns this same object.
     */
    private RecordResult result;

    private boolean recording;

    private AmplitudeListener amplitudeListener;
    /**
     * The raw peak amplitude is divided by this before conversion to decibels; see
     * `onAmplitudeTick`.
     */
    private int amplitudeDivisor = 1500;
    private int amplitudeIntervalMs = 300;
    private Runnable amplitudeTask = new AmplitudeTask(this);

    private DurationListener durationListener;
    /**
     * Counts the duration ticks since the start and is compared against wall-clock time to correct
     * drift.
     */
    private int elapsedSeconds = 0;
    private Runnable durationTask = new DurationTask(this);

    public RecordResult stopRecording() {
        // Returns null when no recorder exists, for example on a second `stopRecording` call.
        if (recorder != null) {
            // remove tasks
            if (handler != null) {
                handler.removeCallbacks(durationTask);
                handler.removeCallbacks(amplitudeTask);
            }

            if (result != null) {
                // Wall-clock time since the `startTime` set in `scheduleDuration`, just after the
                // recorder started.
                result.durationMs = System.currentTimeMillis() - result.startTime;
            }

            releaseRecorder();
            this.recording = false;

            return result;

        } else {
            return null;
        }
    }

    // -----------------------------------------------------
    // Listeners
    // -----------------------------------------------------
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        BigoLog.warn(TAG, "Voice record error: " + what + " ," + extra);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        BigoLog.verbose(TAG, "Voice record info: " + what + " ," + extra);
    }

    /**
     * register UI listeners
     */
    public void setListeners(AmplitudeListener amplitudeListener, Handler handler) {
        this.amplitudeListener = amplitudeListener;
        // handler 只在录音过程中使用，即上一次调用 setListeners 到 stopRecording 结束的期间使用
        // 因此，对于使用者而言，调用 setListeners 后即认为与录音UI相关，生命周期同 stopRecording
        this.handler = handler;
    }

    public void setDurationListener(DurationListener durationListener) {
        this.durationListener = durationListener;
    }

    /**
     * start the recording
     */
    public void startRecording(Context context) throws Exception {
        // A recorder left from an earlier call is released; its result is replaced below.
        if (recorder != null) {
            recorder.release();
        }

        // make sure mode is right
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // `VoicePlayer` can leave the audio system in in-call mode, so normal mode is restored
        // before recording.
        if (am.getMode() != AudioManager.MODE_NORMAL) {
            am.setMode(AudioManager.MODE_NORMAL);
        }

        recorder = new MediaRecorder();

        try {
            result = new RecordResult();

            // set path
            result.path = createOutputFile(context);

            // init recorder
            configureRecorder(result);

            // start
            this.recording = true;
            // The flag is set before `start` so that the failure path below clears it again.
            recorder.start();

            // The first amplitude poll runs immediately and then repeats every
            // `amplitudeIntervalMs`.
            onAmplitudeTick();
            scheduleDuration();

        } catch (Exception e) {
            // On failure the recorder is released, any created file is deleted and the result
            // cleared, then the error is rethrown carrying only its message.
            releaseRecorder();
            this.recording = false;
            if (result.path != null) {
                result.deleteFile();
            }

            this.result = null;
            e.printStackTrace();
            throw new Exception("Start record error: " + e.getMessage());
        }
    }

    private String createOutputFile(Context context) throws IOException {
        String fileName = FileUtils.buildMsgFileName(".amr");

        // get the path and name
        File path = FileUtils.getCacheSubDir(context, "voice");
        File file = new File(path, fileName);
        // A leftover file with the same name is removed before `ensureFile` creates it; if that
        // fails, a null path is returned.
        if (file.exists()) {
            file.delete();
        }

        if (FileUtils.ensureFile(file)) {
            return file.getAbsolutePath();
        }
        return null;
    }

    @SuppressLint("NewApi")
    private void configureRecorder(RecordResult result) throws IOException {
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

        // `setAudioChannels` exists from API 8, the level after `ECLAIR_MR1`.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            recorder.setAudioChannels(1); // mono
        }

        // At this limit `MediaRecorder` stops on its own and reports through `onInfo`, which here
        // only logs.
        recorder.setMaxDuration(120 * 1000 /* 120s */);

        // set output file
        recorder.setOutputFile(result.path);

        // register listeners
        recorder.setOnErrorListener(this);
        recorder.setOnInfoListener(this);

        // `prepare` must come after the source, format, encoder and output file are set.
        recorder.prepare();
    }

    // -----------------------------------------------------
    // Duration scheduler
    // -----------------------------------------------------
    private void scheduleDuration() {
        // reset time base
        elapsedSeconds = 0;
        // Set after `recorder.start()`, so the elapsed time excludes setup.
        result.startTime = System.currentTimeMillis();

        // schedule the task
        if (handler != null) {
            handler.postDelayed(durationTask, 1000L);
        }
    }

    /**
     * Each tick reports whole seconds and schedules the next one to land on the next exact second.
     * For example, the 3rd tick firing at 3040 ms gives a drift of 40, so the next tick is posted
     * after 960 ms, aiming at 4000. A drift of zero or less, or of a full second or more, is not
     * corrected, and the next tick is posted after 1000 ms.
     */
    final void onDurationTick() {
        if (recorder == null) {
            handler.removeCallbacks(durationTask);
            return;
        }

        elapsedSeconds += 1;

        if (durationListener != null) {
            durationListener.onDuration(elapsedSeconds);
        }

        long elapsedMs = System.currentTimeMillis() - result.startTime;

        long ambient = elapsedMs - elapsedSeconds * 1000;
        if (ambient <= 0 || ambient >= 1000) {
            ambient = 0;
        }

        // adjust next tick for better time base
        if (handler != null) {
            handler.postDelayed(durationTask, 1000L - ambient);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public static class RecordResult {
        public String path;
        public long startTime;
        public long durationMs;

        public void deleteFile() {
            // `path` must be non-null; the failure path in `startRecording` checks this before
            // calling.
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    // -----------------------------------------------------
    // Amplitude scheduler
    // -----------------------------------------------------
    final void onAmplitudeTick() {
        // Once the recorder has been released, the poll stops reposting itself.
        if (recorder == null) {
            handler.removeCallbacks(amplitudeTask);
            return;
        }

        // `getMaxAmplitude` returns the peak since its previous call, so each value covers one
        // polling interval.
        int realAmplitude = recorder.getMaxAmplitude();
        int amplitude = realAmplitude / amplitudeDivisor;
        // Example: a raw value of 15000 / 1500 gives 10, which is 20 dB, reported as 5. The
        // maximum 32767 gives 21, which is 26 dB, reported as 6. Quotients of 1 or less report 0.
        int db = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;

        if (amplitudeListener != null) {
            amplitudeListener.onAmplitude(db / 4);
        }

        handler.postDelayed(amplitudeTask, amplitudeIntervalMs);
    }

    // -----------------------------------------------------
    // Other methods
    // -----------------------------------------------------
    public boolean isRecording() {
        // True from just before `start` until `stopRecording` or a failed start.
        return recording;
    }

    public interface AmplitudeListener {
        public void onAmplitude(int amplitude);
    }

    public interface DurationListener {
        public void onDuration(int seconds);
    }
}
