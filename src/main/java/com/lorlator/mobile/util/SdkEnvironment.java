/*
 * Static fields hold the directories and network types. CONFIG is one mutable Config whose public
 * primitive fields are saved to and read from a Properties file through reflection, with field
 * names as keys. Renaming a field orphans its saved value, and a new field is saved with no other
 * change. Listeners are told only when notifyConfigChanged is called, not when a field is set.
 */
package com.lorlator.mobile.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Process-wide state of the media engine: output directories, the network types of both sides of
 * a call, and CONFIG, the engine settings the server sends with a call (see
 * YYMediaJniProxy.onCallConfig). CONFIG is kept in configOutputDir, so the last settings apply
 * from the next service start.
 */
public class SdkEnvironment {
    private static final String CONFIG_FILE = "yymedia_config";

    public static String appFilesDir = "";
    public static String configOutputDir = "";
    public static String debugOutputDir = "";
    public static int localNetType = 0;
    public static int remoteNetType = 0;
    /**
     * One object for the process; the reference is final, so its fields change but the object
     * never does.
     */
    public static final Config CONFIG = new Config();

    /** Back to "network types unknown", as at start. */
    public static void reset() {
        // Directories and CONFIG are left as they are.
        localNetType = 0;
        remoteNetType = 0;
    }

    public static class Config {
        public interface ChangeListener {
            void onConfigChanged();
        }

        public boolean useVoiceCommunicationMic = false;
        public boolean useVoiceCallMic = false;
        public boolean useStereoPlayer = false;
        public boolean audioDevicePaused = false;
        public boolean config3On = false;
        public boolean config3Off = false;
        public boolean config4On = false;
        public boolean config8On = false;
        public boolean config101On = false;
        public boolean config101Off = false;
        public boolean config200On = false;
        public boolean config201On = false;
        public boolean config202On = false;
        public boolean config203On = false;
        public boolean config204On = false;
        public byte config205Value = 0;
        public byte netId = 0;
        public boolean autoFleshMode = false;
        public int notifyValue = -1;
        /** 0-3: front camera turned by n*90 degrees, 4-7: back camera by (n-4)*90, else none. */
        public int cameraRotation = -1;
        public boolean yv12Enabled = true;
        public boolean forceAutoFocus = false;

        /**
         * Private, so the reflective save and load, which use only public fields, never touch it.
         */
        private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

        public void addChangeListener(ChangeListener listener) {
            synchronized (listeners) {
                // A listener already in the list, by equals, is not added again, so it is notified
                // once per change.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        public void notifyConfigChanged() {
            List<ChangeListener> copy;
            synchronized (listeners) {
                // Listeners run on a copy taken under the lock and are called outside it, so one
                // may add listeners during the call without a ConcurrentModificationException or
                // blocking other adders.
                copy = new ArrayList<ChangeListener>(listeners);
            }
            for (ChangeListener l : copy) {
                l.onConfigChanged();
            }
        }

        /** The settings file, or null while no output directory is set. */
        private static File file() {
            return configOutputDir.isEmpty() ? null : new File(configOutputDir, CONFIG_FILE);
        }

        /** Reads the settings kept by applyConfig; a missing file keeps the current values. */
        public synchronized void load() {
            File f = file();
            if (f == null || !f.exists()) {
                return;
            }
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
                // getFields returns public fields only, in no fixed order; a property whose field
                // type is not boolean, byte or int is skipped.
                for (Field field : Config.class.getFields()) {
                    String v = p.getProperty(field.getName());
                    if (v == null) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    if (t == boolean.class) {
                        // parseBoolean gives false for any text but "true", ignoring case.
                        field.setBoolean(this, Boolean.parseBoolean(v));
                    } else if (t == byte.class) {
                        // A bad number throws out of the loop: fields handled before it keep the
                        // loaded value, and those after keep the current one.
                        field.setByte(this, Byte.parseByte(v));
                    } else if (t == int.class) {
                        field.setInt(this, Integer.parseInt(v));
                    }
                }
            } catch (IOException | IllegalAccessException | NumberFormatException e) {
                Logger.e("yy-media", "load media config failed", e);
            }
        }

        /** Keeps the current settings for the next load. */
        public synchronized void applyConfig() {
            File f = file();
            if (f == null) {
                return;
            }
            Properties p = new Properties();
            try {
                for (Field field : Config.class.getFields()) {
                    if (field.getType().isPrimitive()) {
                        // Values go out through String.valueOf, so a byte of -3 is stored as "-3"
                        // and read back by parseByte.
                        p.setProperty(field.getName(), String.valueOf(field.get(this)));
                    }
                }
            } catch (IllegalAccessException e) {
                // On this failure nothing is written, and the previous file stays.
                return;
            }
            try (OutputStream out = new FileOutputStream(f)) {
                // store rewrites the whole file, so keys of fields removed from Config disappear
                // on the next save.
                p.store(out, null);
            } catch (IOException e) {
                Logger.e("yy-media", "save media config failed", e);
            }
        }
    }
}
