/*
 * Turns silk-encoded ring tones shipped in the app's assets into wav files under the app's
 * files/tones directory. prepareTones picks an asset folder from the user's language, falls back
 * to the default folder when that one is empty, wipes the output directory if the language differs
 * from the one saved last time, decodes each missing tone, and then decodes the shared tones. Each
 * tone is copied from assets to the cache directory, decoded there by SilkFileDecoder and moved
 * into the tones directory, all under one static lock, while a saved language index records which
 * set is on disk.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.MyApplication;
import com.yy.iheima.settings.LanguageUtils;
import com.lorlator.mobile.audio.codec.SilkFileDecoder;
import com.lorlator.mobile.mediasdk.MediaSdkApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ToneFileManager {
    private static final String TAG = "silk2wav";
    private static final boolean DEBUG = false;

    /**
     * Guards prepareTones so two conversions never work on the tones directory at once; libLoaded
     * is only read and set under it.
     */
    private static Object sLock = new Object();
    private static boolean libLoaded = false;

    public static void startSilkConversion() {
        // Each call starts a new thread; overlapping calls wait on sLock.
        new Thread(new ToneConvertTask()).start();
    }

    /**
     * Decodes the silk tones from the assets tones dir into wav files under "/files/tones".
     */
    public static void prepareTones() {
        Context context = MyApplication.getContext();
        synchronized (sLock) {
            int lang = resolveLanguageIndex(context);
            String dirName = toneDirForLanguage(lang);
            String[] rawFileList = listAssets(context, dirName);
            // An empty or missing language folder falls back to tones with index 0, so the saved
            // index matches the set actually decoded.
            if ((rawFileList == null || rawFileList.length == 0)
                    && !"tones".equals(dirName)) {
                lang = 0;
                dirName = "tones";
                rawFileList = listAssets(context, dirName);
            }
            String tonesPath = getToneDirPath(context);
            if (!TextUtils.isEmpty(tonesPath)) {
                if (rawFileList != null) {
                    // clearIfLanguageChanged first stores -1 and the real index is saved only
                    // after decoding, so an interrupted run is seen as a change and the directory
                    // is cleared again next time.
                    clearIfLanguageChanged(context, lang);
                    decodeSilkToWav(context, dirName, rawFileList, tonesPath);
                    saveLanguageIndex(context, lang);
                }else {
                    Log.d(TAG, "rawFileList is null " + dirName);
                }
                // Shared tones land in the same directory, so a language change clears them too
                // and they are rebuilt here.
                rawFileList = listAssets(context, "tones-shared");
                if (rawFileList != null) {
                    decodeSilkToWav(context, "tones-shared", rawFileList, tonesPath);
                }else {
                    Log.d(TAG, "rawFileList is null " + "tones-shared");
                }
            }else {
                Log.e(TAG, "empty toneDirPath:" + tonesPath);
            }
        }
    }

    /**
     * Works incrementally: a wav already in tonesPath is skipped, so only new or cleared tones are
     * decoded. Returns early if the directory can't be listed, the cache directory is null or the
     * native libraries fail to load.
     */
    private static void decodeSilkToWav(Context context, String dirName, String[] rawFileList, String tonesPath) {
        List<String> existSounds =  new ArrayList<String>();
        File filesDir = new File(tonesPath);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        if (filesDir.list() == null) {
            return;
        }
        for (String fn : filesDir.list()) {
            existSounds.add(fn);
        }
        int skip = 0;
        int finish = 0;
        int failure = 0;

        File cacheDir = context.getCacheDir();
        String cachePath = null;
        if (null != cacheDir) {
            cachePath = cacheDir.getAbsolutePath();
        } else {
            return;
        }

        SilkFileDecoder decoder = new SilkFileDecoder();
        for (String rawFile : rawFileList) {
            // Replaces every occurrence of silk, e.g. ring.silk becomes ring.wav.
            String wavFile = rawFile.replace("silk", "wav");
            if (existSounds.contains(wavFile)) {
                skip++;
                continue;
            }

            // Native libraries load once per process, and only when some tone actually needs
            // decoding.
            if (!libLoaded) {
                try {
                    // 第一次进行转化前需要进行类库动态装载
                    MediaSdkApi.initNativeLibs(context);
                    libLoaded = true;
                } catch (UnsatisfiedLinkError e) {
                    Log.e(TAG, "### load library failed!!!", e);
                    return;
                }
            }

            copyAssetToCache(context, dirName, rawFile);
            // The decoder reads the silk copy in cachePath and writes the wav there; renameTo then
            // moves it into tonesPath, and a missing output or failed rename counts as a failure.
            decoder.decode(cachePath, rawFile, wavFile);

            try {
                File src = new File(cachePath + "/" + wavFile);
                File dest = new File(tonesPath + "/" + wavFile);
                if (src.exists()) {
                    if (src.renameTo(dest)) {
                        finish++;
                    } else {
                        failure++;
                    }
                } else {
                    failure++;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        Log.d(TAG, "process skip:" + skip + ", finish:" + finish + ", failure:" + failure);
    }

    private static String getToneDirPath(Context context) {
        String tonesPath = null;
        File filesDir = context.getFilesDir();
        if (null != filesDir) {
            tonesPath = filesDir.getAbsolutePath() + "/tones";
        }
        return tonesPath;
    }

    private static String[] listAssets(Context context, String dirName) {
        String[] rawFileList = null;

        Log.d(TAG, "assets " + dirName);
        try {
            rawFileList = context.getAssets().list(dirName);
        } catch (Exception e) {
            String error = e.getMessage();
            if (!TextUtils.isEmpty(error)) {
                Log.e(TAG, error);
            }
        }
        return rawFileList;
    }

    /**
     * default sits before case 0, so -1 and any index other than 1 to 4 select the default tones
     * folder.
     */
    private static String toneDirForLanguage(int lang) {
        switch (lang) {
        default:
        case 0:
            return "tones";
        case 1:
            return "tones-zh";
        case 2:
            return "tones-id";
        case 3:
            return "tones-ru";
        case 4:
            return "tones-pt";
        }
    }

    /**
     * -1 from the settings means no language was chosen, so the device locale decides.
     */
    private static int resolveLanguageIndex(Context context) {
        int lang = LanguageUtils.getSelectedIndex(context);
        if (lang == -1) {
            Locale l = context.getResources().getConfiguration().locale;
            lang = LanguageUtils.indexForLocale(l);
        }
        return lang;
    }

    private static void clearIfLanguageChanged(Context context, int currentLang) {
        int oldLang = getSavedLanguageIndex(context);
        Log.d(TAG, "checkLanguage " + oldLang + ">" + currentLang);
        // On a first run the saved value is -1, so unless the current index is also -1 the
        // directory is cleared.
        if (oldLang != currentLang) {
            saveLanguageIndex(context, -1); // invalidate until the new tones are written
            clearToneDir(context);
        }
    }

    private static void clearToneDir(Context context) {
        String tonesPath = getToneDirPath(context);
        if (!TextUtils.isEmpty(tonesPath)) {
            File tonesDir = new File(tonesPath);
            if (tonesDir.exists()) {
                // Deletes direct entries only; a non-empty subdirectory fails to delete and is
                // just logged.
                String[] filelist = tonesDir.list();
                if (filelist != null) {
                    File f;
                    boolean result;
                    for (int i = 0; i < filelist.length; i++) {
                        f = new File(tonesDir, filelist[i]);
                        result = f.delete();
                        Log.d(TAG, "delete "
                                + f.getAbsolutePath() + " " + result);
                    }
                }
            }
        }
    }

    private static int getSavedLanguageIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ringLang", 0);
        return preferences.getInt("lang", -1);
    }

    private static void saveLanguageIndex(Context context, int index) {
        Log.d(TAG, "setRingLanguageIndex " + index);
        SharedPreferences preferences = context.getSharedPreferences("ringLang", 0);
        // commit writes synchronously, so the index is stored before prepareTones moves on.
        preferences.edit().putInt("lang", index).commit();
    }

    private static void copyAssetToCache(Context context, String dirName, final String fileName) {
        InputStream in = null;
        FileOutputStream out = null;
        byte[] buffer = new byte[1024];
        try {
            in = context.getAssets().open(dirName + "/" + fileName);
            // Writes under the asset's bare file name in the cache directory, replacing any
            // earlier copy; errors are only logged, and decoding still goes ahead.
            out = new FileOutputStream(new File(context.getCacheDir().getAbsoluteFile() + File.separator + fileName));
            int length;
            while ((length = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, length);
            }
            Log.d(TAG, "copyFile2CacheDir " + fileName);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }
}
