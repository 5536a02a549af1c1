/*
 * Drives one microphone test through MediaSdkApi: StartMicTest binds the service or goes on at
 * once, onServiceReady applies the config and records in test mode, and StopMicTest undoes this
 * and releases the service. The running flag ties these together, so a stop before the service is
 * ready keeps the test from starting. Volume reports are counted here, while the loudest volume
 * and the answer come from the caller.
 */
package com.lorlator.mobile.audio.mictest;

import android.content.Context;

import com.lorlator.mobile.mediasdk.MediaSdkApi;

import java.util.HashMap;

/**
 * The microphone test of the settings: binds the media service, puts the engine in mic test mode
 * and records, passing the local volume reports to the listener. The report sums up the test with
 * the user's answer.
 */
public class MicTest implements MediaSdkApi.ServiceReadyListener, MediaSdkApi.LocalSpeakVolListener {
    public static final int REPORT_HEARD = 1;
    public static final int REPORT_MAX_VOLUME = 2;
    public static final int REPORT_VOLUME_COUNT = 3;

    private final MediaSdkApi api;
    private int[] configKeys;
    private int[] configValues;
    private MediaSdkApi.LocalSpeakVolListener volListener;
    private boolean running = false;
    private int micMaxVol = 0;
    private boolean userAnswer = false;
    private int volumeCount = 0;

    public MicTest(Context context) {
        this.api = new MediaSdkApi(context);
    }

    /** Engine settings to apply for the test, as the server sends them for a call. */
    public void setCallConfig(int[] keys, int[] values) {
        this.configKeys = keys;
        this.configValues = values;
    }

    public void setLocalSpeakVolListener(MediaSdkApi.LocalSpeakVolListener listener) {
        this.volListener = listener;
    }

    public void StartMicTest() {
        running = true;
        volumeCount = 0;
        if (api.isServiceBound()) {
            // When the service is already bound, the start runs directly instead of waiting for
            // bindService's callback.
            onServiceReady();
        } else {
            api.bindService(this);
        }
    }

    @Override
    public void onServiceReady() {
        if (!running) {
            return;
        }
        // Config goes in before recording starts, so the test records with the server's settings;
        // unless both arrays are set, none is sent.
        if (configKeys != null && configValues != null) {
            api.setCallConfig(configKeys, configValues);
        }
        api.setLocalSpeakVolListener(this);
        api.enableMicTest(true);
        api.startRecord();
    }

    @Override
    public void onLocalSpeakVol(int value) {
        volumeCount++;
        // Read once into a local, so the null check and the call see the same listener.
        MediaSdkApi.LocalSpeakVolListener l = volListener;
        if (l != null) {
            l.onLocalSpeakVol(value);
        }
    }

    public void StopMicTest() {
        // The engine is touched only when a test was started and the service is bound; the service
        // is released in every case.
        if (running && api.isServiceBound()) {
            api.stopRecord();
            api.enableMicTest(false);
            api.setLocalSpeakVolListener(null);
        }
        running = false;
        api.releaseService();
    }

    public boolean isRunning() {
        return running;
    }

    public void setMicMaxVol(int vol) {
        this.micMaxVol = vol;
    }

    public void setUserAnswer(boolean heard) {
        this.userAnswer = heard;
    }

    /** Whether the user heard the test (1/0), the loudest volume and how many reports came. */
    public HashMap<Integer, Integer> getMicTestReport() {
        // Example: heard, max 80 and 12 reports give {1=1, 2=80, 3=12}.
        HashMap<Integer, Integer> report = new HashMap<Integer, Integer>();
        report.put(REPORT_HEARD, userAnswer ? 1 : 0);
        report.put(REPORT_MAX_VOLUME, micMaxVol);
        report.put(REPORT_VOLUME_COUNT, volumeCount);
        return report;
    }
}
