/*
 * Keeps a set of downloadable emoji packs in the app cache directory. A JSON pack list is fetched
 * over HTTP with ETag revalidation, cached as a file and parsed into CustomEmoji and
 * CustomEmojiItem objects, and each active pack's zip of GIFs is fetched and extracted.
 * checkAndDownloadCustomEmoji drives startup: it loads the cached list, builds per-pack name lists
 * through initResources, marks the manager initialised, posts work to the main thread, queues zip
 * downloads for incomplete packs, and then requests a fresh list. EmojiDownloadTask does the
 * network and file work on TaskExecutor and reports through EmojiDownloadCallback. Paging flattens
 * all packs into one run of global page indices, so buildPageIndex must run after initResources
 * has filled the per-pack counts.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.util.BigoLog;
import com.yy.iheima.util.NetworkUtil;
import com.yy.iheima.util.TaskExecutor;
import com.yy.iheima.widget.gif.BigEmojiSpan;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomEmojiManager {

    static final String TAG = CustomEmojiManager.class.getSimpleName();

    private SharedPreferences prefs = null;

    /**
     * The list is first written under the temp name and renamed to the final name only after a
     * download that ended with a 200 response, so a failed or partial download never overwrites
     * the cached list.
     */
    private static final String EMOJI_JSON_FILE_NAME = "custom_emoji.txt";
    private static final String EMOJI_JSON_TEMP_FILE_NAME = "custom_emoji_temp.txt";

    /**
     * Endpoint passed to downloadEmojiList; requests to it carry If-None-Match when an ETag is
     * saved and the cached list file exists.
     */
    private static final String EMOJI_CONFIG_URL = "http://config.example/web/res/emojiconfig";
    private static final String PREFS_NAME = "custom_emoji";
    /**
     * Key in the PREFS_NAME preferences holding the ETag of the last 200 list response;
     * readFileToString resets it to null when the cached list file turns out to be empty.
     */
    private static final String ETAG_PREF_KEY = "preference_emoji_etag";

    public static final int MAX_PREVIEW_ITEMS = 4;
    /**
     * Items per page; a pack of 20 items therefore spans 3 pages (8, 8, 4).
     */
    public static final int PAGE_SIZE = 8;
    private Context appContext;
    /**
     * Both handlers are created lazily on first post, each with its own HandlerThread, so decode
     * and preview work never share a queue.
     */
    private Handler previewHandler;
    private Handler decodeHandler;
    /**
     * Page count of each pack in the order of emojis, rebuilt on every buildPageIndex call.
     */
    private ArrayList<Integer> pageCounts;
    /**
     * Holds the number of items per pack key (initResources stores emojiNames.size() here);
     * getPageCount and buildPageIndex turn it into pages by dividing by PAGE_SIZE.
     */
    private HashMap<String, Integer> pageCountByKey = new HashMap<String, Integer>();
    /**
     * Item names of each pack in JSON order; getEmojiPage slices these into PAGE_SIZE windows.
     */
    private HashMap<String, ArrayList<String>> pageListsByKey = new HashMap<String, ArrayList<String>>();
    /**
     * Maps an item name to the string parsed from its description "cn" field.
     */
    public HashMap<String, String> itemUrls = new HashMap<String, String>();
    /**
     * Pack list in use; checkAndDownloadCustomEmoji replaces its contents with clear and addAll,
     * so the object returned by getEmojis stays the same instance across reloads.
     */
    ArrayList<CustomEmoji> emojis = new ArrayList<CustomEmoji>();
    /**
     * First global page index of each pack, written by buildPageIndex and read by toLocalPageIndex
     * and getStartIndex.
     */
    private HashMap<String, Integer> startIndexByKey = new HashMap<String, Integer>();
    /**
     * Reverse map from every global page index to the key of the pack that owns that page.
     */
    private HashMap<Integer, String> keyByIndex = new HashMap<Integer, String>();
    /**
     * Pack keys whose zip task has been queued; downloadEmojiZip sets the flag before submitting,
     * and isDownloading reads it to drop duplicate requests.
     */
    HashMap<String, Boolean> downloadingKeys = new HashMap<String, Boolean>();
    Handler mainHandler;
    /**
     * Add and remove lock on this set.
     */
    private HashSet<EmojiStateListener> listeners = new HashSet<EmojiStateListener>();
    /**
     * One-shot listeners: they only receive onDownloadFinished and are dropped after the first
     * notifyDownloadFinished, which also nulls the list.
     */
    private List<EmojiStateListener> pendingListeners = new ArrayList<EmojiStateListener>();
    public static CustomEmojiManager instance;
    /**
     * Static flag set by the constructor; checkAndDownloadCustomEmoji does nothing until an
     * instance has been built.
     */
    private static boolean initialized = false;
    /**
     * Becomes true once a non-empty pack list has been parsed from the cached file;
     * loadCachedEmojis returns false until then, and checkAndDownloadCustomEmoji skips all loading
     * after it.
     */
    AtomicBoolean initDone = new AtomicBoolean(false);

    private static final String DOWNLOAD_LIST_FAIL_EVENT = "DownloadEmojiListFail";

    private static final String DOWNLOAD_ZIP_FAIL_EVENT = "DownloadEmojiZipFail";

    /**
     * Ends with a separator so getEmojiJsonPath can append the file name directly; the directory
     * lives under the context's cache directory.
     */
    public static final String EMOJI_DIR_NAME = "emoji" + File.separator;
    /**
     * Read once in the constructor and attached to failure stats events; it stays 0 if the service
     * lookup throws.
     */
    private static long myUid;

    /**
     * One pack from the "packs" array. The Parcel form carries only the six scalar fields, so a
     * CustomEmoji rebuilt from a Parcel has null items and counts as incomplete in
     * isEmojiComplete.
     */
    public static class CustomEmoji implements Parcelable {
        private int count;
        private int active;
        private String key;
        private String packUrl;
        private String thumbnailSelected;
        private String thumbnailUnselected;
        private ArrayList<CustomEmojiItem> items;

        public ArrayList<CustomEmojiItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<CustomEmojiItem> items) {
            this.items = items;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getActive() {
            return active;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public String getPackUrl() {
            return packUrl;
        }

        public void setPackUrl(String packUrl) {
            this.packUrl = packUrl;
        }

        public String getThumbnailSelected() {
            return thumbnailSelected;
        }

        public void setThumbnailSelected(String thumbnailSelected) {
            this.thumbnailSelected = thumbnailSelected;
        }

        public String getThumbnailUnselected() {
            return thumbnailUnselected;
        }

        public void setThumbnailUnselected(String thumbnailUnselected) {
            this.thumbnailUnselected = thumbnailUnselected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the read order in the Parcel constructor, since Parcel fields
            // are positional.
            dest.writeInt(this.count);
            dest.writeInt(this.active);
            dest.writeString(this.key);
            dest.writeString(this.packUrl);
            dest.writeString(this.thumbnailSelected);
            dest.writeString(this.thumbnailUnselected);
        }
        public static final Parcelable.Creator<CustomEmoji> CREATOR = new CustomEmojiCreator();

        public CustomEmoji() {
        }

        public CustomEmoji(Parcel in) {

            count = in.readInt();
            active = in.readInt();
            key = in.readString();
            packUrl = in.readString();
            thumbnailSelected = in.readString();
            thumbnailUnselected = in.readString();
        }
    }

    /**
     * One emoji of a pack; its name is also the base name of the GIF looked up as <key>/<name>.gif
     * under the emoji directory.
     */
    public static class CustomEmojiItem implements Parcelable {
        private String chineseDescription;
        private String englishDescription;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getChineseDescription() {
            return chineseDescription;
        }

        public void setChineseDescription(String chineseDescription) {
            this.chineseDescription = chineseDescription;
        }

        public String getEnglishDescription() {
            return englishDescription;
        }

        public void setEnglishDescription(String englishDescription) {
            this.englishDescription = englishDescription;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            // Positional order name, cn, en must stay in step with the Parcel constructor below.
            dest.writeString(name);
            dest.writeString(chineseDescription);
            dest.writeString(englishDescription);
        }
        public static final Creator CREATOR = new CustomEmojiItemCreator();

        public CustomEmojiItem() {
        }

        public CustomEmojiItem(Parcel in) {

            name = in.readString();
            chineseDescription = in.readString();
            englishDescription = in.readString();
        }
    }

    /**
     * Runnable run on TaskExecutor that either fetches the pack list (TYPE_LIST) or makes sure a
     * pack zip is on disk and extracted (TYPE_ZIP). Results go to the callback on the thread that
     * runs the task, not on the main thread.
     */
    private static class EmojiDownloadTask implements Runnable {
        /**
         * Returned by fetchZipPackage when the zip already exists; it differs from STATUS_FAILED,
         * so downloadAndUnzip treats it as success and extracts the existing file.
         */
        public static final int MODE_ZIP = 0x01;

        public static final int STATUS_FAILED = -1;
        public static final int STATUS_OK = 0;
        public static final int TYPE_ZIP = 0x01;
        public static final int TYPE_LIST = 0x02;

        private int taskType;
        private EmojiDownloadCallback callback;

        private Context appContext;

        private String url;
        private String key;

        public EmojiDownloadTask(Context context, int taskType, String url, String key,
                EmojiDownloadCallback callback) {
            this.callback = callback;
            this.taskType = taskType;
            this.appContext = context;
            this.url = url;
            this.key = key;
        }

        @Override
        public void run() {
            // An unknown taskType falls through the switch and no callback is made.
            switch (taskType) {
                case TYPE_ZIP:
                    if (appContext == null) {
                        if (callback != null) {
                            callback.onZipResult(STATUS_FAILED);
                        }
                        return;
                    }
                    unzipEmojiPack(key);

                    break;
                case TYPE_LIST:
                    if (appContext == null) {
                        if (callback != null) {
                            callback.onListResult(STATUS_FAILED, null);
                        }
                        return;
                    }
                    downloadEmojiListFile(key);
                    break;
            }
        }

        /**
         * A zip already on disk is reused. If extracting it fails, the zip is deleted first so
         * that fetchZipPackage does not short-circuit on it, and a fresh download and extraction
         * follows.
         */
        private void unzipEmojiPack(String key) {
            if (hasZipFile(key, appContext)) {
                File zipFile = new File(getEmojiDir(EMOJI_DIR_NAME, appContext), key + ".zip");
                if (unzip(zipFile,getEmojiDir(EMOJI_DIR_NAME, appContext))) {
                    if (callback != null) {
                        callback.onZipResult(STATUS_OK);
                    }
                } else {
                    zipFile.delete();
                    downloadAndUnzip(key);
                }
            } else {
                downloadAndUnzip(key);
            }
        }

        /**
         * Both STATUS_OK and MODE_ZIP from fetchZipPackage lead to extraction; the callback status
         * then depends only on whether unzip succeeds.
         */
        private void downloadAndUnzip(String key) {
            if (fetchZipPackage(url, getEmojiDir(EMOJI_DIR_NAME, appContext).getAbsolutePath(), key) != STATUS_FAILED) {
                boolean unzipped = unzip(new File(getEmojiDir(EMOJI_DIR_NAME, appContext), key + ".zip"),
                        getEmojiDir(EMOJI_DIR_NAME, appContext));
                if (callback != null) {
                    callback.onZipResult(unzipped ? STATUS_OK : STATUS_FAILED);
                }
            } else if (callback != null) {
                callback.onZipResult(STATUS_FAILED);
            }
        }

        private void printFileTree(File dic) {
            if (dic == null || !dic.exists())
                return;

            File[] files = dic.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    printFileTree(f);
                } else {
                    BigoLog.debug(TAG, "PrintSubFile path" + f.getAbsolutePath() + "  f.exist = " + f.exists());
                }
            }
        }

        /**
         * Flow: ensure the directory exists, download into the temp file with ETag headers, rename
         * it onto the final list file, then parse that file and report the packs. A 304 reply
         * makes openUrlStream return null, so downloadToFile returns false, the temp file is
         * deleted and STATUS_FAILED is reported while the cached list stays as it was.
         */
        private void downloadEmojiListFile(String key) {
            File absDir = ensureDir(getEmojiDir(EMOJI_DIR_NAME, appContext).getAbsolutePath());
            if (absDir == null) {
                if (callback != null) {
                    callback.onListResult(STATUS_FAILED, null);
                }
                return;
            }

            ArrayList<CustomEmoji> emojis = null;

            // Here key is the list file name that downloadEmojiList passes in, not a pack key.
            File f = getChildFile(getEmojiDir(EMOJI_DIR_NAME, appContext), key);
            File tmpFile = getChildFile(getEmojiDir(EMOJI_DIR_NAME, appContext), EMOJI_JSON_TEMP_FILE_NAME);
            boolean success = false;
            try {
                // keepEtag is true only for the list, so a 200 response stores its ETag for the
                // next request.
                success = downloadToFile(url, tmpFile, buildRequestHeaders(), true);
            } catch (IOException e) {
                e.printStackTrace();
                reportDownloadError(myUid, DOWNLOAD_LIST_FAIL_EVENT, e.getMessage());
            }

            if (!success) {
                if (tmpFile.exists())
                    tmpFile.delete();

                if (callback != null) {
                    callback.onListResult(STATUS_FAILED, null);
                }
                return;
            }

            if (!tmpFile.renameTo(f)) {
                if (callback != null) {
                    callback.onListResult(STATUS_FAILED, null);
                }
            }

            tmpFile.delete();

            // readFileToString returns null for a missing or empty file, and parseCustomEmoji
            // returns null for that, so the callback can get STATUS_OK with a null list.
            String json = readFileToString(f, appContext);
            emojis = parseCustomEmoji(json);
            if (callback != null) {
                callback.onListResult(STATUS_OK, emojis);
            }
        }

        private void reportDownloadError(long uid, String key, String label) {
            HiidoSDK.instance().reportTimesEvent(uid, key, buildStatLabel(label));
        }

        /**
         * Builds a label such as "net:wifi,exc msg:connect failed". The order of checks matters:
         * 2G and 3G are tested before wifi, "unknow" covers any other connected type and "unaval"
         * means no network.
         */
        private String buildStatLabel(String label) {
            StringBuilder sb = new StringBuilder();
            sb.append("net:");
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                if (NetworkUtil.is2GNetwork(appContext)) {
                    sb.append("2g");
                } else if (NetworkUtil.is3GNetwork(appContext)) {
                    sb.append("3g");
                } else if (NetworkUtil.isWifiConnected(appContext)) {
                    sb.append("wifi");
                } else {
                    sb.append("unknow");
                }
            } else {
                sb.append("unaval");
            }

            sb.append(",exc msg:");
            sb.append(label);
            BigoLog.debug(TAG, "appendStatLabel = " + sb.toString());
            return sb.toString();

        }

        /**
         * If-None-Match is sent only when an ETag is saved and the cached list file exists;
         * without the file the server must return a full body so the cache can be rebuilt.
         */
        private Map<String, String> buildRequestHeaders() {
            HashMap<String, String> headers = new HashMap<String, String>();
            String etag = getSavedEtag();
            if (!TextUtils.isEmpty(etag) && isEmojiJsonExists(appContext))
                headers.put("If-None-Match", etag);

            return headers;
        }

        private String getSavedEtag() {
            SharedPreferences pres = appContext.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            return pres.getString(ETAG_PREF_KEY, null);
        }

        /**
         * commit writes synchronously, so the ETag is stored before the downloaded body is read.
         */
        private void saveEtag(String etag) {
            appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putString(ETAG_PREF_KEY, etag).commit();
        }

        /**
         * Extracts every entry of the archive into dir. Returns false when either argument is
         * missing or not a directory, or when opening the archive, listing entries or the path
         * check throws IOException; the ZipFile is closed in all cases.
         */
        private boolean unzip(File file, File dir) {
            if (file == null || !file.exists() || dir == null || !dir.exists()
                    || !dir.isDirectory()) {
                return false;
            }

            ZipFile zipFile = null;
            try {
                try {
                    zipFile = new ZipFile(file.getAbsolutePath());

                    Enumeration<?> entries = zipFile.entries();
                    if (entries != null) {
                        while (entries.hasMoreElements()) {
                            ZipEntry entry = (ZipEntry) entries.nextElement();
                            // Entries whose resolved path is neither dir nor below it are skipped;
                            // a name such as "../a.gif" resolves outside dir and is never written.
                            if (!isInsideDir(dir, entry.getName())) {
                                continue;
                            }
                            if (entry.isDirectory()) {
                                createDirectory(entry, dir);
                            } else {
                                InputStream is = zipFile.getInputStream(entry);
                                if (is != null) {
                                    writeZipEntry(is, entry, dir);
                                }
                            }
                        }
                    }

                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }

        /**
         * Compares canonical paths so that ".." segments and links are resolved first. Appending
         * the separator stops sibling prefixes from matching: with base /cache/emoji, the target
         * /cache/emoji2/a fails the check, while /cache/emoji/k/a passes.
         */
        private boolean isInsideDir(File dir, String name) throws IOException {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        }

        private void createDirectory(ZipEntry entry, File dir) {
            new File(dir, entry.getName()).mkdirs();
        }

        /**
         * Replaces any existing file with the entry's bytes. The parent directories are created
         * first because an archive can list files without separate directory entries; both streams
         * are closed in finally.
         */
        private void writeZipEntry(InputStream is, ZipEntry entry, File dir) {
            BufferedOutputStream bos = null;
            try {
                try {
                    new File(dir, entry.getName()).getParentFile().mkdirs();
                    File file1 = new File(dir, entry.getName());
                    if (file1.exists()) {
                        file1.delete();
                    }
                    file1.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file1);
                    bos = new BufferedOutputStream(fos);
                    byte byteArr[] = new byte[1024];
                    int number = -1;
                    while ((number = is.read(byteArr)) != -1) {
                        bos.write(byteArr, 0, number);
                    }
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    bos.close();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns MODE_ZIP when <key>.zip already exists, STATUS_OK after a 200 download into
         * <key>_temp.zip followed by a successful rename, and STATUS_FAILED otherwise; the temp
         * file is removed on every path that reaches a download.
         */
        private int fetchZipPackage(String url, String dirPath, String key) {
            File absDir = ensureDir(dirPath);
            if (absDir == null) {
                return STATUS_FAILED;
            }

            boolean result = false;

            File zipFile = new File(absDir, key + ".zip");
            File zipFileTmp = new File(absDir, key + "_temp" + ".zip");
            // the package is already on disk
            if (zipFile != null && zipFile.exists()) {
                return MODE_ZIP;
            }

            try {
                // Zip downloads send no extra headers and never record an ETag.
                result = downloadToFile(url, zipFileTmp, null, false);
            } catch (IOException e) {
                e.printStackTrace();
                reportDownloadError(myUid, DOWNLOAD_ZIP_FAIL_EVENT, e.getMessage());
            }
            BigoLog.debug(TAG, "download zip finished " + result);
            if (result) {
                boolean ok = zipFileTmp.renameTo(zipFile);
                if (zipFileTmp.exists()) {
                    zipFileTmp.delete();
                }
                return ok ? STATUS_OK : STATUS_FAILED;
            }

            if (zipFileTmp.exists()) {
                zipFileTmp.delete();
            }

            return STATUS_FAILED;

        }

        /**
         * Returns true only when openUrlStream yields a stream (a 200 response) and the body is
         * fully copied. For any other status destFile is left untouched and false is returned. An
         * IOException is rethrown carrying only its message, which callers pass to the stats
         * report.
         */
        private boolean downloadToFile(String url, File destFile, Map<String, String> headers,
                boolean keepEtag) throws IOException {
            InputStream is = null;
            OutputStream os = null;
            boolean result = false;
            if (destFile != null) {
                try {
                    is = openUrlStream(url, headers, keepEtag);
                    if (is != null) {
                        // Deleting and recreating truncates any stale content before the copy
                        // starts.
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        destFile.createNewFile();
                        os = new FileOutputStream(destFile);
                        result = copyStream(os, is);
                    }
                } catch (IOException e) {
                    String message = e.getMessage();
                    throw new IOException(message);
                } finally {
                    if (is != null)
                        is.close();
                    if (os != null)
                        os.close();
                }
            }
            return result;
        }

        private File getChildFile(File dir, String filename) {
            if (dir != null && dir.exists()) {
                return new File(dir, filename);
            }
            return null;
        }

        /**
         * Copies in 1 KB chunks until read returns -1; returns true once the stream is drained, or
         * false if no stream was given.
         */
        private boolean copyStream(OutputStream os, InputStream is) throws IOException {
            boolean result = false;
            if (is != null) {
                byte byteArr[] = new byte[1024];
                int number = -1;
                while ((number = is.read(byteArr)) != -1) {
                    os.write(byteArr, 0, number);
                }
                os.flush();
                result = true;
            }

            return result;
        }

        /**
         * Connect timeout 5 s, read timeout 30 s. Caller headers are added after the defaults, so
         * an If-None-Match from buildRequestHeaders goes out with every attempt, including the
         * redirected one.
         */
        private void applyConnectionSettings(HttpURLConnection conn, Map<String, String> headers) {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            conn.addRequestProperty("Kept-Alive", "No");
            if (headers != null) {
                for (String presetName : headers.keySet()) {
                    conn.addRequestProperty(presetName, headers.get(presetName));
                }
            }
        }

        /**
         * Follows at most one redirect by hand: the first request has automatic redirects off, and
         * a 302 opens a second connection to Location (or the same URL when Location is empty)
         * with automatic following on. Only a 200 returns a body stream; 304 or any other code
         * returns null, and connection failures are rethrown as IOException with fixed messages.
         */
        private InputStream openUrlStream(String location, Map<String, String> headers,
                boolean keepEatg) throws MalformedURLException, IOException {
            URL url = null;
            try {
                url = new URL(location);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                throw new MalformedURLException("new URL throw exception");
            }

            HttpURLConnection urlConn = null;
            try {
                urlConn = (HttpURLConnection) url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException("url.openConnection() throw exception");
            }

            applyConnectionSettings(urlConn, headers);
            urlConn.setInstanceFollowRedirects(false);
            try {
                urlConn.connect();
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException(" urlConn.connect() throw Exception");
            }

            int resCode;
            try {
                resCode = urlConn.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException(" urlConn.getResponseCode(); throw Exception");

            }
            InputStream in = null;
            String urlLocation = urlConn.getHeaderField("Location");
            // ETag and Location come from the first response, so after a 302 the ETag saved on 200
            // is the one the redirect response carried.
            String etag = urlConn.getHeaderField("ETag");

            BigoLog.debug(TAG, "1337 getInputStreamFormUrl  resCode = " + resCode);
            if (resCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                BigoLog.debug(TAG, "getInputStreamFormUrl  Etag = " + etag + "  resCode = "
                        + resCode + "  url Location = " + urlLocation);

                urlConn.disconnect();
                if (TextUtils.isEmpty(urlLocation))
                    urlLocation = location;
                try {
                    url = new URL(urlLocation);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    throw new MalformedURLException(" new URL(location)) throw Exception");

                }
                try {
                    urlConn = (HttpURLConnection) url.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOException(" location url.openConnection() throw Exception");

                }
                applyConnectionSettings(urlConn, headers);
                // No explicit connect is needed here because getResponseCode below opens the
                // second connection.
                urlConn.setInstanceFollowRedirects(true);
            }

            try {
                resCode = urlConn.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
                throw new IOException(" location urlConn.getResponseCode throw Exception");

            }

            BigoLog.debug(TAG, "getInputStreamFormUrl  resCode = " + resCode);
            switch (resCode) {
                case HttpURLConnection.HTTP_OK:
                    // Only list downloads pass true; the ETag is saved before the body is read,
                    // even if the copy later fails.
                    if (keepEatg) {
                        saveEtag(etag);
                    }
                    try {
                        in = urlConn.getInputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new IOException(" location urlConn.getInputStream() throw Exception");
                    }
                    return in;
                default:
                    return null;
            }
        }

    }

    /**
     * onInitFinished receives the manager's own emojis list, not a copy; onDownloadFinished
     * carries no data.
     */
    public static interface EmojiStateListener {
        public void onInitFinished(ArrayList<CustomEmoji> emojis);

        public void onDownloadFinished();
    }

    /**
     * For each pack that has items, records the ordered item names and their count under the pack
     * key and fills itemUrls. Packs with null or empty items get no entries, and buildPageIndex
     * relies on these entries, so this must run first.
     */
    final void initResources() {
        if (emojis != null && !emojis.isEmpty()) {
            BigoLog.debug(TAG, "initResourceV2");

            ArrayList<CustomEmojiItem> emojiItems;
            for (CustomEmoji customEmoji : emojis) {
                emojiItems = customEmoji.getItems();

                if (emojiItems != null && !emojiItems.isEmpty()) {
                    int length = emojiItems.size();
                    ArrayList<String> emojiNames = new ArrayList<String>();
                    for (int i = 0; i < length; i++) {
                        emojiNames.add(emojiItems.get(i).getName());
                        itemUrls.put(emojiItems.get(i).getName(), emojiItems.get(i)
                                .getChineseDescription());
                    }
                    pageCountByKey.put(customEmoji.getKey(), emojiNames.size());
                    pageListsByKey.put(customEmoji.getKey(), emojiNames);

                }
            }
        }

    }

    /**
     * Ceiling division of the stored item count: 20 items gives 20 % 8 = 4, so 20 / 8 + 1 = 3
     * pages; 16 items gives exactly 2. The key must already have been recorded by initResources,
     * since the Integer is unboxed.
     */
    public int getPageCount(String key) {
        int count = pageCountByKey.get(key);
        if (count % PAGE_SIZE != 0) {
            return count / PAGE_SIZE + 1;
        }
        return count / PAGE_SIZE;
    }

    /**
     * The key "emoji" goes to EmojiManager with the index unchanged. Other keys map the global
     * index to a page inside the pack and return a subList view of its names; for example, a pack
     * starting at global page 3 with 16 items and index 4 gives local page 1 and subList(8, 16).
     * The last page is cut short: 20 items, local page 2 gives subList(16, 20).
     */
    public List<String> getEmojiPage(String key, int index) {

        List<String> emojis = null;
        if ("emoji".equals(key)) {
            emojis = EmojiManager.getInstance(appContext).getPageKeys(index);
        } else {
            ArrayList<String> emojiItems = pageListsByKey.get(key);
            int localPageIndex = toLocalPageIndex(key, index);
            emojis = emojiItems.subList(
                    localPageIndex * PAGE_SIZE,
                    Math.min((localPageIndex + 1) * PAGE_SIZE, emojiItems.size()));
        }

        return emojis;
    }

    /**
     * Subtracts the pack's first global page: start 3 and index 4 give 1. A key without a recorded
     * start returns the index unchanged.
     */
    private int toLocalPageIndex(String key, int index) {
        if (startIndexByKey.containsKey(key)) {
            return index - startIndexByKey.get(key);
        }
        return index;
    }

    public int getStartIndex(String key) {
        if (!TextUtils.isEmpty(key) && startIndexByKey.containsKey(key)) {
            return startIndexByKey.get(key);
        }
        return 0;
    }

    /**
     * Returns the position of the pack in emojis; 0 means the first pack, a missing key or no
     * list.
     */
    public int getEmojiIndex(String key) {
        if (emojis == null || TextUtils.isEmpty(key)) {
            return 0;
        }

        for (int i = 0; i < emojis.size(); i++) {
            if (key.equals(emojis.get(i).getKey())) {
                return i;
            }
        }
        return 0;

    }

    public ArrayList<CustomEmoji> getEmojis() {
        return emojis;
    }

    public String getKeyByIndex(int index) {
        return keyByIndex.get(index);
    }

    /**
     * The decode thread starts on the first call and then runs every posted task one at a time, in
     * posting order.
     */
    public void postDecode(Runnable runnable) {
        if (decodeHandler == null) {
            HandlerThread thread = new HandlerThread("decode");
            thread.start();
            decodeHandler = new Handler(thread.getLooper());
        }
        decodeHandler.post(runnable);
    }

    public void postPreview(Runnable runnable) {
        if (previewHandler == null) {
            HandlerThread thread = new HandlerThread("preview");
            thread.start();
            previewHandler = new Handler(thread.getLooper());
        }
        previewHandler.post(runnable);
    }

    /**
     * Lays all packs out on one run of pages and returns the total. Example: pack A with 20 items
     * and pack B with 16 get A start 0 with 3 pages (0–2 map to A) and B start 3 with 2 pages (3–4
     * map to B), returning 5. pageCounts is recreated, while existing map entries are overwritten
     * rather than cleared.
     */
    public int buildPageIndex() {
        int ret = 0;
        if (emojis == null) {
            return ret;
        }
        int pageCount;
        pageCounts = new ArrayList<Integer>();
        for (CustomEmoji emoji : emojis) {
            String key = emoji.getKey();
            startIndexByKey.put(key, ret);
            int itemCount = pageCountByKey.get(key);
            if (itemCount % PAGE_SIZE != 0) {
                pageCount = itemCount / PAGE_SIZE + 1;
                for (int i = 0; i < pageCount; i++) {
                    keyByIndex.put(ret + i, key);
                }
            } else {
                pageCount = itemCount / PAGE_SIZE;
                for (int i = 0; i < pageCount; i++) {
                    keyByIndex.put(ret + i, key);
                }
            }
            pageCounts.add(pageCount);
            ret += pageCount;
        }
        return ret;
    }

    public ArrayList<Integer> getPageCounts() {
        return pageCounts;
    }

    public String getItemUrl(String name) {
        return itemUrls.get(name);
    }

    /**
     * Returns null when there is no context; otherwise EmojiManager builds the span.
     */
    public BigEmojiSpan createEmojiView(String key, String emojiName, EmojiManager.DrawableCallback callback) {
        return appContext == null ? null : EmojiManager.getInstance(appContext).loadDrawable(key,
                emojiName, callback);
    }

    /**
     * Drops preview runnables that are still queued; one that is already running finishes.
     */
    public void cancelPreviewTasks() {
        if (previewHandler != null) {
            previewHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns false before initialisation. Otherwise it checks that every item GIF is on disk and,
     * when any is missing, queues zip downloads for incomplete packs whose active flag is 1 (keys
     * already downloading are skipped). The value returned reflects the disk at call time, not
     * after those downloads.
     */
    public boolean loadCachedEmojis() {
        boolean isInited = isInited();
        if (!isInited) {
            return false;
        }
        File folder = ensureDir(getEmojiDir(EMOJI_DIR_NAME, appContext).getAbsolutePath());
        boolean isComplete = isEmojiFilesComplete(emojis, folder);

        if (!isComplete) {
            for (CustomEmoji customEmoji : emojis) {
                if (!isEmojiComplete(customEmoji) && customEmoji.getActive() == 1) {
                    downloadEmojiZip(customEmoji.getKey(), customEmoji.getPackUrl());
                }
            }
        }

        return isComplete;
    }

    /**
     * Startup path: runs only after the constructor has set initialized and before initDone is
     * true, loading the cached list if it is usable and then asking for a fresh list.
     */
    public void checkAndDownloadCustomEmoji() {
        if (!initialized)
            return;

        BigoLog.debug(TAG, "checkAndDownloadCustomEmoji inited ?" + isInited());
        if (!isInited()) {
            if (isEmojiJsonExists(appContext)) {
                BigoLog.debug(TAG, "checkAndDownloadCustomEmoji emoji json exist true");
                File txtFile = new File(getEmojiJsonPath(appContext));
                String jsonStr = readFileToString(txtFile, appContext);
                ArrayList<CustomEmoji> emojis = parseCustomEmoji(jsonStr);
                // An empty or unreadable cached list is deleted, which also stops
                // buildRequestHeaders from sending If-None-Match, so the next download fetches a
                // full body.
                if (emojis == null || emojis.isEmpty()) {
                    File filetmp = new File(getEmojiJsonPath(appContext));
                    if (filetmp.exists()) {
                        filetmp.delete();
                    }
                } else {
                    this.emojis.clear();
                    this.emojis.addAll(emojis);
                    initResources();
                    // initDone is set before the posts so that the main-thread runnables already
                    // see isInited() as true.
                    initDone.getAndSet(true);
                    mainHandler.post(new CustomEmojiRunnable(this));

                    File folder = ensureDir(getEmojiDir(EMOJI_DIR_NAME, appContext).getAbsolutePath());
                    // All GIFs present: post the load task; otherwise fetch the zips of active
                    // packs, and incomplete inactive packs stay incomplete.
                    if (isEmojiFilesComplete(emojis, folder)) {

                        mainHandler.post(new EmojiLoadTask(this));
                    } else {
                        BigoLog.debug(TAG,
                                "emoji gif file not entriely,it will download emoji zip packey");
                        for (CustomEmoji customEmoji : emojis) {
                            if (customEmoji.getActive() == 1) {
                                downloadEmojiZip(customEmoji.getKey(), customEmoji.getPackUrl());
                            }
                        }
                    }
                }
            }

            // The list refresh runs whether or not a cached list existed; on success the result
            // goes to EmojiSrcDownloadListener.
            downloadEmojiList(EMOJI_CONFIG_URL);

        }
    }

    /**
     * Keeps only the application context, so the singleton never holds on to an Activity.
     */
    public static CustomEmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new CustomEmojiManager(context.getApplicationContext());
        }
        return instance;
    }

    private CustomEmojiManager(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());

        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initialized = true;
        BigoLog.debug(TAG, "CustomEmojiManager construct  ");

        try {
             // The uid is static; on YYServiceUnboundException it keeps its previous value.
             myUid = ConfigOutlets.getUid();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    private static boolean hasZipFile(String key, Context context) {
        File f = new File(getEmojiDir(EMOJI_DIR_NAME, context), key + ".zip");
        return f != null && f.exists();
    }

    /**
     * False for a null or empty list or a missing folder; true only when every pack passes
     * isEmojiComplete.
     */
    private boolean isEmojiFilesComplete(ArrayList<CustomEmoji> emojis, File picRoot) {
        if (emojis == null || emojis.isEmpty() || picRoot == null || !picRoot.exists()) {
            return false;
        }
        BigoLog.debug(TAG, "checkEmojiFileEntriely");
        for (CustomEmoji customEmoji : emojis) {
            if (!isEmojiComplete(customEmoji)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A pack is complete when <cacheDir>/emoji/<key>/<name>.gif exists for every item; a pack with
     * no items counts as incomplete. ensureDir creates the pack folder as a side effect.
     */
    boolean isEmojiComplete(CustomEmoji emoji) {
        if (emoji != null) {
            String key = emoji.getKey();
            ArrayList<CustomEmojiItem> emojiItems = emoji.getItems();
            if (emojiItems == null || emojiItems.isEmpty()) {
                return false;
            }
            File folder = ensureDir(getEmojiDir(EMOJI_DIR_NAME, appContext).getAbsolutePath() + File.separator + key);

            for (CustomEmojiItem customEmojiItem : emojiItems) {
                File file = new File(folder.getAbsolutePath(), customEmojiItem.getName() + ".gif");
                if (!file.exists()) {

                    return false;
                }
            }
            return true;
        }

        return false;
    }

    public boolean isInited() {
        return initDone.get();
    }

    /**
     * False for keys never queued, avoiding a null unboxing from the map.
     */
    public boolean isDownloading(String key) {
        return downloadingKeys.containsKey(key) && downloadingKeys.get(key);
    }

    public void addListener(EmojiStateListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeListener(EmojiStateListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Recreates the list when needed, because notifyDownloadFinished sets it to null after use.
     */
    public void addPendingListener(EmojiStateListener l) {

        if (pendingListeners == null) {
            pendingListeners = new ArrayList<EmojiStateListener>();
        }
        pendingListeners.add(l);
    }

    final void notifyInitFinished() {
        BigoLog.debug(TAG, "notifyInitEmojiFinished ");
        for (EmojiStateListener l : listeners) {
            l.onInitFinished(emojis);
        }
    }

    /**
     * Regular listeners stay registered; pending listeners are called once and then discarded
     * together with their list.
     */
    final void notifyDownloadFinished() {
        BigoLog.debug(TAG, "notifyCustomEmojiFileDownloadFinished ");

        for (EmojiStateListener l : listeners) {
            l.onDownloadFinished();
        }

        if (pendingListeners != null) {
            for (EmojiStateListener l : pendingListeners) {
                l.onDownloadFinished();
            }
            pendingListeners.clear();
            pendingListeners = null;
        }
    }

    /**
     * Also creates the emoji directory if it is missing, before testing for the list file.
     */
    private static boolean isEmojiJsonExists(Context context) {

        if (context == null)
            return false;

        File parent = getEmojiDir(EMOJI_DIR_NAME, context);
        if (!parent.exists()) {
            parent.mkdirs();
        }

        final String jsonPath = parent.getAbsolutePath() + File.separator
                + EMOJI_JSON_FILE_NAME;
        File file = new File(jsonPath);
        boolean result = file.exists();
        BigoLog.debug(TAG, "checkChickenEmoji file.exists " + result);

        return result;
    }

    /**
     * Returns null for an empty path; otherwise the File is returned whether or not mkdirs
     * succeeded.
     */
    private static File ensureDir(String path) {
        if (TextUtils.isEmpty(path))
            return null;

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates only the last directory level under the cache directory; returns null when ctx is
     * null.
     */
    public static File getEmojiDir(String path, Context ctx) {
        File result = null;
        if (null == ctx) {
            return result;
        }

        result = new File(ctx.getCacheDir(), path);
        if (result != null && !result.exists()) {
            result.mkdir();
        }
        return result;
    }

    /**
     * Reads the whole file as UTF-8 and joins lines with no separator, which leaves JSON intact.
     * An empty file is deleted and the saved ETag cleared, so the next request cannot get a 304
     * for a list that is gone. A read error deletes the file and returns null.
     */
    private static String readFileToString(File fileIn, Context context) {
        String result = null;
        if (fileIn == null || !fileIn.exists()) {
            return result;
        }

        BigoLog.debug(TAG, "readFileToString file.length = " + fileIn.length());

        if (fileIn.length() <= 0) {
            fileIn.delete();
            context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE).edit().putString(ETAG_PREF_KEY, null).commit();
            return result;
        }

        boolean hasUtf8Bom = false;
        try {
            FileInputStream fis = new FileInputStream(fileIn);
            byte[] utf8Bom_head = new byte[3];
            // Peeks at the first three bytes, then reopens the file and skips them only when they
            // are the UTF-8 byte order mark, so a leading BOM never reaches the JSON parser.
            if (fis.read(utf8Bom_head) != -1) {
                hasUtf8Bom = hasUtf8Bom(utf8Bom_head);
            }
            fis.close();
            fis = new FileInputStream(fileIn);
            fis.skip(hasUtf8Bom ? 3 : 0);
            BufferedReader buf = new BufferedReader(new InputStreamReader(
                    fis, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String firstReadLine = "";
            BigoLog.debug(TAG, "has UTF8 BOM header " + hasUtf8Bom);

            while (firstReadLine != null) {
                firstReadLine = buf.readLine();
                if (firstReadLine != null) {
                    sb.append(firstReadLine);
                }
            }

            fis.close();
            buf.close();
            result = sb.toString();
            BigoLog.debug(TAG, "readFileToString ret sb.lenght = " + sb.length());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileIn.delete();
        } catch (IOException e) {
            e.printStackTrace();
            fileIn.delete();
        }
        return result;
    }

    private static boolean hasUtf8Bom(byte[] utf8Bom_head) {
        return utf8Bom_head != null
                && utf8Bom_head.length == 3
                && ((utf8Bom_head[0] == (byte) 0xEF) && (utf8Bom_head[1] == (byte) 0xBB) && (utf8Bom_head[2] == (byte) 0xBF));
    }

    /**
     * Builds the same path that isEmojiJsonExists checks, by plain string joining on the
     * separator-terminated directory name.
     */
    private static String getEmojiJsonPath(Context context) {
        if (context == null)
            return null;

        String parentStr = context.getCacheDir() + File.separator
                + EMOJI_DIR_NAME;
        String result = parentStr + EMOJI_JSON_FILE_NAME;

        return result;
    }

    /**
     * Returns null for empty input and an empty list when there is no "packs" array. A
     * JSONException keeps the packs parsed before it. A pack is added only if its "items" array is
     * non-empty, and an item only if it has a "description" object; missing string fields become
     * "" through optString.
     */
    private static ArrayList<CustomEmoji> parseCustomEmoji(String json) {
        ArrayList<CustomEmoji> emojis = null;
        if (TextUtils.isEmpty(json)) {
            BigoLog.debug(TAG, "parseCustomEmoji input txt isEmpty");
            return emojis;
        }
        BigoLog.debug(TAG, "parseCustomEmoji");
        emojis = new ArrayList<CustomEmoji>();

        try {
            JSONObject originalObj = new JSONObject(json);
            JSONArray packsJsonArray = originalObj.optJSONArray("packs");
            if (packsJsonArray != null && packsJsonArray.length() != 0) {

                JSONArray jsonItemsArray;
                for (int i = 0; i < packsJsonArray.length(); i++) {
                    CustomEmoji customEmoji = new CustomEmoji();

                    JSONObject packObj = packsJsonArray.optJSONObject(i);
                    if (packObj != null) {
                        customEmoji.setKey(packObj.optString("pack_key"));
                        customEmoji.setCount(packObj.optInt("count"));
                        customEmoji.setActive(packObj.optInt("active"));
                        customEmoji.setThumbnailSelected(packObj.optString("thumbnail_url_selected"));
                        customEmoji.setThumbnailUnselected(packObj.optString("thumbnail_url_unselect"));
                        customEmoji.setPackUrl(packObj.optString("pack_url"));

                        jsonItemsArray = packObj.optJSONArray("items");
                        if (jsonItemsArray != null && jsonItemsArray.length() != 0) {
                            ArrayList<CustomEmojiItem> emojiItems = new ArrayList<CustomEmojiItem>();
                            for (int j = 0; j < jsonItemsArray.length(); j++) {
                                JSONObject jsonItem = jsonItemsArray.optJSONObject(j);
                                CustomEmojiItem emojiItem = new CustomEmojiItem();
                                emojiItem.setName(jsonItem.optString("name"));
                                JSONObject descripObj = jsonItem.optJSONObject("description");
                                if (descripObj != null) {
                                    emojiItem.setChineseDescription(descripObj.optString("cn"));
                                    emojiItem.setEnglishDescription(descripObj.optString("en"));
                                    emojiItems.add(emojiItem);
                                }
                            }
                            customEmoji.setItems(emojiItems);

                            emojis.add(customEmoji);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return emojis;
    }

    /**
     * Returns -1 for empty input or invalid JSON, and 0 when "v" is absent, since optInt defaults
     * to 0.
     */
    private static int getJsonVersion(String json) {
        int version = -1;
        if (TextUtils.isEmpty(json))
            return version;

        try {
            JSONObject obj = new JSONObject(json);
            version = obj.optInt("v");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return version;
    }

    /*--------------------------download task code start-------------------------------------*/
    private void downloadEmojiList(String url) {
        BigoLog.debug(TAG, "downloadAndCheckUpdateCustomEmojiSrcFile");

        // The list file name is passed as the task key, so downloadEmojiListFile writes into
        // custom_emoji.txt.
        TaskExecutor.getInstance().execute(
                new EmojiDownloadTask(appContext, EmojiDownloadTask.TYPE_LIST, url,
                        EMOJI_JSON_FILE_NAME, new EmojiSrcDownloadListener(this)));
    }

    /**
     * The key is marked as downloading before the task is queued, so a second call for the same
     * key is ignored while the flag is set.
     */
    void downloadEmojiZip(String key, String url) {
        if (!isDownloading(key)) {
            downloadingKeys.put(key, true);
            BigoLog.debug(TAG, "beginDownloadEmojiZip  key = " + key + "  url= " + url);

            TaskExecutor.getInstance().execute(
                    new EmojiDownloadTask(appContext, EmojiDownloadTask.TYPE_ZIP, url, key,
                            new EmojiDownloadListener(this, key)));
        }
    }
    /*--------------------------download task code end-------------------------------------*/

    public interface EmojiDownloadCallback {
        /**
         * On failure emojis is null; on STATUS_OK it is the freshly parsed list, which may itself
         * be null or empty.
         */
        public void onListResult(int status, ArrayList<CustomEmoji> emojis);

        public void onZipResult(int status);

        public void onStatus(int status);
    }

    public interface EmojiPreviewCallback {
        public void onPreview(List<String> keys, int position, String key);
    }
}
