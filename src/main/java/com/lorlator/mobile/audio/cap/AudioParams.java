/*
 * Holds the audio tuning as one process instance: a six-entry int table addressed by the PARAM_
 * indices, the AECM choice per output and the OpenSL switch. Callers fill it through mMap and the
 * setters, read the AECM mode back when the output changes, and get playback volume from
 * adjustVolume. loadParams and storeAudioParams move only these values to and from LorlaTorData's
 * preferences; speaker type and system volume are not stored.
 */
package com.lorlator.mobile.audio.cap;

import android.content.SharedPreferences;

import com.lorlator.mobile.audio.LorlaTorData;

import java.util.HashMap;
import java.util.Map;

/**
 * Tuning of the audio path: AECM per output (earpiece, speaker), OpenSL use, a table of numbered
 * parameters the server can set, and the extra software gain on top of the system volume. Kept in
 * LorlaTorData between calls.
 */
public class AudioParams {
    public static final int PARAM_MIC_GAIN = 0;
    public static final int PARAM_PLAY_GAIN = 1;
    public static final int PARAM_NS_LEVEL = 2;
    public static final int PARAM_AGC_TARGET = 3;
    public static final int PARAM_EXTRA_VOL = 4;
    public static final int PARAM_EXTRA_VOL_MAX = 5;
    private static final int PARAM_COUNT = 6;

    /** Call config key to parameter index, for the keys onCallConfig has no case of its own for. */
    public static final Map<Integer, Integer> mMap = new HashMap<Integer, Integer>();

    static {
        // Example: config key 12 sets index 4, the extra volume; keys not listed here have no
        // table entry.
        mMap.put(5, PARAM_MIC_GAIN);
        mMap.put(7, PARAM_PLAY_GAIN);
        mMap.put(10, PARAM_NS_LEVEL);
        mMap.put(11, PARAM_AGC_TARGET);
        mMap.put(12, PARAM_EXTRA_VOL);
        mMap.put(13, PARAM_EXTRA_VOL_MAX);
    }

    private static AudioParams instance;

    /**
     * Defaults by index: mic gain 100, play gain 100, NS level 2, AGC target 9, extra volume 0,
     * extra volume max 7.
     */
    private final int[] params = {100, 100, 2, 9, 0, 7};
    /** AECM wanted (1) or not (0) for output 0 (earpiece) and 1 (speaker). */
    private final int[] aecModeConfig = {0, 1};
    private boolean useOpensl = false;
    private int speakerType = 0;
    private int systemVol = 0;

    public static synchronized void init() {
        // Every init starts again from the defaults; stored values come back only with a later
        // loadParams.
        instance = new AudioParams();
    }

    public static AudioParams inst() {
        return instance;
    }

    public synchronized void setAecModeConfig(int output, int mode) {
        // output must be 0 or 1, since the array has no other slot.
        aecModeConfig[output] = mode;
    }

    public synchronized void setUseOpensl(boolean use) {
        useOpensl = use;
    }

    public synchronized void setParamsFromIndex(int index, int value) {
        params[index] = value;
    }

    /** Records the current output (0 earpiece, 1 speaker) and returns its AECM mode. */
    public synchronized int changeSpeakerType(int type) {
        speakerType = type;
        return aecModeConfig[type];
    }

    public synchronized void changeSystemVol(int vol) {
        systemVol = vol;
    }

    /**
     * The playback volume in percent for a system volume of vol out of max. At full system volume
     * the extra gain is added on top, unless the sound goes to Bluetooth.
     */
    public synchronized int adjustVolume(int vol, int max, boolean compensateGain, boolean isBluetoothOn) {
        if (max <= 0) {
            return 0;
        }
        // Example: vol 10 of max 15 gives 66 by integer division; vol 15 of 15 with extra 3 of 7
        // gives 100 + 42 = 142.
        int percent = vol * 100 / max;
        if (compensateGain && !isBluetoothOn && vol >= max) {
            percent += getExtraVol() * 100 / getExtraVolMax();
        }
        return percent;
    }

    public synchronized int getExtraVol() {
        return params[PARAM_EXTRA_VOL];
    }

    public synchronized int getExtraVolMax() {
        // A max of 0 or less is read as 1, so adjustVolume never divides by zero.
        return params[PARAM_EXTRA_VOL_MAX] > 0 ? params[PARAM_EXTRA_VOL_MAX] : 1;
    }

    public synchronized void loadParams() {
        SharedPreferences p = LorlaTorData.prefs();
        if (p == null) {
            return;
        }
        for (int i = 0; i < PARAM_COUNT; i++) {
            // Keys run from param0 to param5; a missing key keeps the value already in the table.
            params[i] = p.getInt("param" + i, params[i]);
        }
        aecModeConfig[0] = p.getInt("aec0", aecModeConfig[0]);
        aecModeConfig[1] = p.getInt("aec1", aecModeConfig[1]);
        useOpensl = p.getBoolean("opensl", useOpensl);
    }

    public synchronized void storeAudioParams() {
        SharedPreferences p = LorlaTorData.prefs();
        if (p == null) {
            return;
        }
        SharedPreferences.Editor e = p.edit();
        for (int i = 0; i < PARAM_COUNT; i++) {
            e.putInt("param" + i, params[i]);
        }
        // apply writes to disk in the background, while the in-memory preferences see the new
        // values at once.
        e.putInt("aec0", aecModeConfig[0]).putInt("aec1", aecModeConfig[1]).putBoolean("opensl", useOpensl).apply();
    }
}
