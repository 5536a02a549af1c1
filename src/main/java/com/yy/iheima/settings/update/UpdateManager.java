/*
 * Downloads an app update over HTTP, checks it, installs it, and reports progress to observers and
 * to system notifications. startDownload builds a fresh UpdateStatus and starts a DownloadThread.
 * That thread streams the file to a temp path, retrying on I/O errors, then verifies the file,
 * converts it to an APK (by applying a patch or by renaming), checks its version code and calls
 * ApkInstaller. Every status change goes through notifyObservers, which also feeds
 * DownloadNotifier. A successful status is saved to disk, so checkAndInstall can later reinstall
 * that same download without fetching it again.
 */
package com.yy.iheima.settings.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.yy.iheima.chat.call.GroupCallManager;
import com.yy.iheima.chat.call.P2pCallManager;
import com.yy.iheima.outlets.AuthFacade;
import com.yy.iheima.outlets.ConfigOutlets;
import com.yy.iheima.outlets.ConnectionTimeouts;
import com.yy.iheima.outlets.YYServiceUnboundException;
import com.yy.iheima.settings.AboutActivity;
import com.yy.iheima.util.ApkInstaller;
import com.yy.iheima.util.FileUtils;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.config.AppVersion.AppVersionPatch;
import com.yy.sdk.util.BuildFlags;
import com.yy.sdk.util.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Observable;

import sg.bigo.R;

/**
 * Observers receive the shared UpdateStatus object itself as the notification argument. They are
 * called on whichever thread calls notifyObservers, which is usually the DownloadThread.
 */
public class UpdateManager extends Observable {

    private static final String LOG_TAG = "UpdateManager";

    /**
     * Minimum gap between progress notifications while bytes are streaming, so the notification is
     * not rebuilt for every 4 KB buffer.
     */
    private static final int PROGRESS_INTERVAL = 1000; // ms

    private static final int BUFFER_SIZE = 4096;

    /**
     * Lazily created singleton; getInstance does no locking.
     */
    private static UpdateManager instance;

    /**
     * Holds the application context passed in by getInstance, so no Activity is kept alive by the
     * singleton.
     */
    Context context;

    /**
     * Non-null only while a download runs; beginDownload refuses to start a second thread while it
     * is set, and run() clears it in its finally block.
     */
    private DownloadThread downloadThread;

    /**
     * Current download state shared by the manager, the download thread and the notifier; loaded
     * from disk at construction and may be null if nothing was saved.
     */
    private UpdateStatus status;

    private DownloadNotifier notifier;

    /**
     * Set only when a patch download is started; verifyMd5 accepts the file if its hash matches
     * this patch's MD5.
     */
    private AppVersionPatch patchVersionInfo;

    /**
     * Full target version kept during a patch download, so a failed patch can fall back to
     * downloading the full APK.
     */
    private AppVersion targetVersion;

    /**
     * The first call's context is reduced to its application context; later calls ignore their
     * argument.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    private UpdateManager(Context context) {
        this.context = context;
        notifier = new DownloadNotifier(context);
        // Restores any saved status so checkAndInstall can match a previously completed download;
        // null if no readable status file exists.
        status = UpdateStatus.load(context);
    }

    /**
     * A missing status reads as STATUS_FAILED, so callers never have to handle null.
     */
    public int getStatus() {
        if (status == null) {
            return UpdateStatus.STATUS_FAILED;
        } else {
            return status.status;
        }
    }

    /**
     * Returns a whole percentage, or -1 when the size is unknown (-1, as reported by
     * getContentLength) or zero. For example, offset 2048 of filesize 4096 gives 2048*100/4096 =
     * 50.
     */
    public int getProgress() {
        if (status == null || status.filesize == -1 || (status.filesize == 0)) {
            return -1;
        } else {
            return (status.offset * 100 / status.filesize);
        }
    }

    /**
     * True only while a thread exists and the status is connecting or downloading; a saved IDLE or
     * FAILED status never counts as downloading.
     */
    public boolean isDownloading() {
        return status != null
                && (status.status == UpdateStatus.STATUS_CONNECTING || status.status == UpdateStatus.STATUS_DOWNLOADING)
                && downloadThread != null;
    }

    /**
     * Updates the system notification before observers run. setChanged is required because
     * Observable.notifyObservers does nothing unless the changed flag is set.
     */
    @Override
    public void notifyObservers(Object data) {
        notifier.update((UpdateStatus)data);
        setChanged();
        super.notifyObservers(data);
    }

    private void cancelNotifications() {
        if (notifier != null) {
            notifier.cancelAll();
        }
    }

    /**
     * Returns the matching patch only if the update directory exists and AuthFacade.check accepts
     * its path. Otherwise, including when the service is unbound, it returns null, so callers fall
     * back to the full download.
     */
    public AppVersionPatch getReadyPatch(AppVersion version, int serverVersionCode) {
        AppVersionPatch patch = findPatch(version, serverVersionCode);
        if (patch != null) {
            try {
                File dir = FileUtils.getUpdateDir(context);
                if (dir == null || !AuthFacade.check(dir.getAbsolutePath())) {
                    patch = null;
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
                patch = null;
            }
        }
        return patch;
    }

    /**
     * Picks the first patch whose base version code equals serverVersionCode. It returns null when
     * the version lists no patches or none match.
     */
    public AppVersionPatch findPatch(AppVersion version, int serverVersionCode) {
        AppVersionPatch patches[] = version.getPatches();
        AppVersionPatch patch = null;
        if (patches != null) {
            for (AppVersionPatch p : patches) {
                if (p.getBaseVersionCode() == serverVersionCode) {
                    patch = p;
                    break;
                }
            }
        }
        return patch;
    }

    /**
     * Conversion runs first because verifyApkVersion reads status.apkPath, which holds the APK
     * only after the rename or patch step.
     */
    public boolean installApk() {
        // the conversion must succeed and the result must match the expected version
        boolean succ = convertDownloadedFile() && verifyApkVersion();
        if (succ) {
            ApkInstaller.install(context, status.apkPath);
        }
        return succ;
    }

    /**
     * Reinstalls an already downloaded update without the network. It needs mounted external
     * storage, a non-null version, a saved IDLE status whose URL and version code match this
     * version (the patch URL is used if the saved download was a patch), and a file that passes
     * verifyDownloadedFile.
     */
    public boolean checkAndInstall(AppVersion version, int serverVersionCode) {
        if (!FileUtils.isExternalStorageMounted()) {
            return false;
        }

        if (version == null) {
            return false;
        }

        // The patch URL is looked up so a saved patch-mode download can be compared against it in
        // matchesPendingDownload.
        AppVersionPatch patch = findPatch(version, serverVersionCode);
        String url = null;
        if (patch != null) {
            url = patch.getUrl();
        }

        if (!matchesPendingDownload(version.getVersionCode(), version.getUrl(), url)) {
            return false;
        }

        boolean succ = verifyDownloadedFile();
        if (succ) {
            succ = installApk();
        }

        return succ;
    }

    /**
     * Returns false only when no update directory is available. Otherwise it returns true even if
     * beginDownload declined because a thread is already running.
     */
    public boolean startDownload(AppVersion version, AppVersionPatch patchVersion) {
        File updateDir = FileUtils.getUpdateDir(context);
        if (updateDir == null) {
            // Toast needs a Looper thread, so when the caller has none (such as the download
            // thread during a fallback), the toast is posted to the main looper.
            if (Looper.myLooper() != null) {
                Toast.makeText(context, R.string.no_external_storage_tip, Toast.LENGTH_LONG)
                        .show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.no_external_storage_tip,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            return false;
        }

        String url = null;
        int targetVersionCode = version.getVersionCode();
        // The patch info and full version are remembered only in patch mode; verifyMd5 and the
        // fallback in DownloadThread.run depend on them.
        if (patchVersion != null) {
            url = patchVersion.getUrl();
            patchVersionInfo = patchVersion;
            targetVersion = version;
        } else {
            url = version.getUrl();
        }

        // The version code recorded here is always the full version's code, because a patch must
        // also produce an APK of that version for verifyApkVersion to pass.
        beginDownload(updateDir, url, targetVersionCode, patchVersion != null);
        return true;
    }

    /**
     * Always cancels old progress and result notifications, but replaces status and starts a
     * thread only when no download is running. Both the temp and APK files use fixed names in the
     * update directory, so each new download overwrites the last.
     */
    private boolean beginDownload(File baseDirectory, String url, int targetVersionCode,
            boolean doPatchMode) {
        boolean started = false;
        cancelNotifications();
        if (downloadThread == null) {
            File downloadFile = new File(baseDirectory, "yydownload.tmp");
            File apkFile = new File(baseDirectory, "yyupdate.apk");

            status = new UpdateStatus();
            status.url = url;
            status.versionCode = targetVersionCode;
            status.downloadPath = downloadFile.getAbsolutePath();
            status.apkPath = apkFile.getAbsolutePath();
            status.doPatchMode = doPatchMode;
            // converted starts false so convertDownloadedFile performs the rename or patch exactly
            // once for this download.
            status.converted = false;

            downloadThread = new DownloadThread();
            downloadThread.start();

            started = true;
        }

        return started;
    }

    /**
     * Only a status in STATUS_IDLE can match, which showResult saves after a successful install.
     * The URL is compared against the patch URL or the full URL, depending on the saved mode. A
     * null patchUrl never matches, because equals(null) is false.
     */
    private boolean matchesPendingDownload(int targetVersionCode, String url, String patchUrl) {
        boolean matched = false;
        if (status != null && status.status == UpdateStatus.STATUS_IDLE) {
            if (status.doPatchMode) {
                if (status.versionCode == targetVersionCode && status.url.equals(patchUrl)) {
                    matched = true;
                }
            } else {
                if (status.versionCode == targetVersionCode && status.url.equals(url)) {
                    matched = true;
                }
            }
        }
        return matched;
    }

    /**
     * Requires a status whose byte count is consistent, a non-empty file at downloadPath, and, in
     * release builds, a matching MD5. Each failure path logs its reason and returns false.
     */
    private boolean verifyDownloadedFile() {
        boolean succ = false;
        if (status != null) {
            // && binds tighter than ||, so this passes when the size was unknown (-1) but some
            // bytes arrived, or when offset equals filesize. For example, filesize 4096 with
            // offset 4096 passes, and filesize 4096 with offset 1000 fails.
            if (status.filesize == -1 && status.offset != 0 || status.offset == status.filesize) {
                File downloadFile = new File(status.downloadPath);
                if (downloadFile.exists() && downloadFile.length() != 0) {
                    if (!BuildFlags.IS_RELEASE) {
                        // disable md5 check for non-release
                        Log.v(LOG_TAG, "Skip md5 check: !RELEASE_VER");
                        succ = true;
                    } else if (verifyMd5(status.downloadPath)) {
                        succ = true;
                    } else {
                        Log.e(LOG_TAG, "MD5 mismatch!");
                    }
                } else {
                    Log.e(LOG_TAG, "file not exist: " + status.downloadPath);
                }
            } else {
                Log.e(LOG_TAG, "size mismatch " + status.offset + " != " + status.filesize);
            }
        }
        return succ;
    }

    /**
     * The hash is accepted if it matches either the latest full version's MD5 or the patch's MD5.
     * If the service is unbound, versionInfo stays null and the check fails even when a patch MD5
     * is known.
     */
    private boolean verifyMd5(String downloadPath) {
        AppVersion versionInfo = null;
        try {
            versionInfo = ConfigOutlets.getLatestVersion();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        String md5 = NetworkUtil.fileMd5(downloadPath);
        if (versionInfo != null) {
            if (md5.equalsIgnoreCase(versionInfo.getMd5())) {
                return true;
            } else if (patchVersionInfo != null && md5.equalsIgnoreCase(patchVersionInfo.getMd5())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once per status: converted is set before the work starts, so a second call returns true
     * without redoing it. Patch mode asks AuthFacade.patch to build status.apkPath from the
     * downloaded patch. Full mode moves the download into place.
     */
    private boolean convertDownloadedFile() {
        boolean succ = true;
        if (!status.converted) {
            status.converted = true;

            if (status.doPatchMode) {
                File patchPath = null;
                try {
                    patchPath = FileUtils.getUpdateDir(context);
                    // A missing update directory, a false result from AuthFacade.patch, or an
                    // unbound service all mark the conversion as failed.
                    if (patchPath == null
                            || !AuthFacade.patch(patchPath.getAbsolutePath(),
                                    status.apkPath, status.downloadPath)) {
                        succ = false;
                    }
                } catch (YYServiceUnboundException e) {
                    succ = false;
                    e.printStackTrace();
                }
            } else {
                File downloadFile = new File(status.downloadPath);
                File apkFile = new File(status.apkPath);
                // Any stale APK is deleted first so the rename can take its place.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                downloadFile.renameTo(apkFile);
                // Pointing downloadPath at the APK keeps verifyDownloadedFile working on a saved
                // status after the temp file has been renamed away.
                status.downloadPath = status.apkPath;
            }
        }
        return succ;
    }

    /**
     * Parses the APK on disk and accepts it only if its versionCode equals the one recorded at
     * download start. An unparsable file gives null package info and fails.
     */
    private boolean verifyApkVersion() {
        boolean succ = false;
        PackageManager pm = context.getPackageManager();
        UpdateStatus savedStatus = status;
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(savedStatus.apkPath, 0);
        if (pkgInfo != null) {
            if (pkgInfo.versionCode == status.versionCode) {
                succ = true;
            } else {
                Log.e(LOG_TAG, "version mismatch: " + pkgInfo.versionCode + " != "
                        + status.versionCode);
            }
        }
        return succ;
    }

    /**
     * Only one instance runs at a time, guarded by downloadThread. It mutates the outer status
     * directly and finishes by verifying, installing or falling back.
     */
    public class DownloadThread extends Thread {

        /**
         * After this many RetryDownload failures the thread gives up through StopDownload.
         */
        private static final int MAX_RETRIES = 5;

        /**
         * Set only after a full response body has been written; it ends the retry loop.
         */
        private boolean finished = false;

        /**
         * Reports false if there is no active network, if it is not fully CONNECTED, or if any
         * exception is thrown while querying.
         */
        public boolean isNetworkAvailable(Context context) {
            boolean isConnected = false;
            try {
                ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    if (info != null) {
                        isConnected = info.isConnected();
                        if (isConnected) {
                            isConnected = info.getState() == NetworkInfo.State.CONNECTED;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return isConnected;
        }

        @Override
        public void run() {
            status.status = UpdateStatus.STATUS_CONNECTING;
            notifyObservers(status);
            // Background priority keeps the streaming loop from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            int retryCount = 0;
            try {
                // Each pass restarts the whole download. Losing the network breaks out at once,
                // and the finally block then judges whatever is on disk.
                while (!finished) {
                    try {
                        if (!isNetworkAvailable(context)) {
                            Log.w(LOG_TAG, "net is not connected, exit update!");
                            break;
                        }

                        downloadFile();
                        Log.i(LOG_TAG, status.toString());
                    } catch (RetryDownload e) {
                        e.printStackTrace();
                        retryCount++;
                    } finally {
                        // Checked after every attempt. When the fifth retry fails, StopDownload is
                        // thrown and caught below, so the method moves straight on to
                        // verification.
                        if (retryCount >= MAX_RETRIES) {
                            throw new StopDownload();
                        }
                    }
                }
            } catch (StopDownload e) {
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared before anything else so isDownloading turns false, and so the fallback
                // startDownload can pass the downloadThread == null check in beginDownload.
                downloadThread = null;

                // Runs for every exit path, including network loss and exhausted retries; an
                // incomplete file simply fails verification and becomes STATUS_FAILED.
                boolean succ = verifyDownloadedFile();
                if (succ) {
                    succ = installApk();
                }
                if (succ) {
                    status.status = UpdateStatus.STATUS_IDLE;
                } else {
                    status.status = UpdateStatus.STATUS_FAILED;
                }

                // A failed patch download falls back to the full APK of the same version. The new
                // status has doPatchMode false, so a second failure notifies observers instead of
                // looping. No notification is sent for the failed patch itself.
                if (status.status == UpdateStatus.STATUS_FAILED && status.doPatchMode
                        && targetVersion != null) {
                    startDownload(targetVersion, null);
                } else {
                    notifyObservers(status);
                }
            }
        }

        /**
         * Fetches status.url from byte 0 into status.downloadPath. It sets finished on success,
         * throws RetryDownload for timeouts, I/O errors or unexpected response codes, and throws
         * StopDownload for missing files or malformed URLs.
         */
        private void downloadFile() throws StopDownload, RetryDownload {
            InputStream input = null;
            RandomAccessFile downloadFile = null;

            try {
                // Mode "rws" makes every write synchronous to storage, so the bytes counted in
                // offset are on disk.
                downloadFile = new RandomAccessFile(status.downloadPath, "rws");
                HttpURLConnection urlConn = (HttpURLConnection)new URL(status.url).openConnection();
                urlConn.setReadTimeout(ConnectionTimeouts.requestTimeout);
                urlConn.setRequestMethod("GET");

                // No resume is attempted: the offset is reset and the file truncated below, so
                // every retry starts over.
                status.offset = 0;
                downloadFile.seek(status.offset);

                // getContentLength returns -1 when the server sends no length, which the rest of
                // the code treats as an unknown size.
                status.filesize = urlConn.getContentLength();

                // start from the very beginning: truncate any previous data
                downloadFile.setLength(0);

                Log.i(LOG_TAG, status.toString());

                Log.i(LOG_TAG, "getContentLength:" + urlConn.getContentLength());
                int respCode = urlConn.getResponseCode();
                Log.i(LOG_TAG, "HTTP Code:" + respCode);

                // For error responses HttpURLConnection throws here, before the response code
                // check. A 404 arrives as FileNotFoundException and stops the download; other
                // failures arrive as IOException and trigger a retry.
                input = urlConn.getInputStream();

                // A 206 response is accepted like 200, although no Range header is sent.
                if (respCode == HttpURLConnection.HTTP_OK
                        || respCode == HttpURLConnection.HTTP_PARTIAL) {
                    status.status = UpdateStatus.STATUS_DOWNLOADING;
                    notifyObservers(status);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read = 0;
                    int newOffset = status.offset;
                    long lastNotify = System.currentTimeMillis();
                    while ((read = input.read(buffer)) != -1) {
                        downloadFile.write(buffer, 0, read);
                        newOffset += read;
                        status.offset = newOffset;
                        status.status = UpdateStatus.STATUS_DOWNLOADING;
                        long curTime = System.currentTimeMillis();
                        // Progress is pushed at most about once per second. Bytes read between
                        // pushes update offset silently, and the final total is reported by run()
                        // after verification.
                        if (curTime - lastNotify > PROGRESS_INTERVAL) {
                            notifyObservers(status);
                            lastNotify = curTime;
                        }
                    }
                    // trim the file to the bytes written
                    downloadFile.setLength(status.offset);

                    downloadFile.close();
                    // Nulling the reference keeps the finally block from closing the file a second
                    // time.
                    downloadFile = null;

                    finished = true;
                } else {
                    // Resetting offset makes getProgress and the notifications show no progress
                    // before the retry.
                    status.offset = 0;
                    throw new RetryDownload();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw new StopDownload();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                throw new StopDownload();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                throw new RetryDownload();
            } catch (IOException e) {
                e.printStackTrace();
                throw new RetryDownload();
            } finally {
                // Streams are closed on every path; close errors are only logged so they cannot
                // replace the StopDownload or RetryDownload already thrown.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }

                if (downloadFile != null) {
                    try {
                        downloadFile.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }

        /**
         * Extends Throwable rather than Exception, so the catch (Exception) in run() cannot
         * swallow it; only the retry loop handles it.
         */
        private class RetryDownload extends Throwable {

            @SuppressWarnings("unused")
            private static final long serialVersionUID = 2187538061360693029L;

        }

        /**
         * Also extends Throwable, so it escapes the retry loop's catch and reaches its own handler
         * in run(), ending the download.
         */
        private class StopDownload extends Throwable {

            @SuppressWarnings("unused")
            private static final long serialVersionUID = 7109606997718822958L;

        }
    }

    /**
     * Turns each status push into notifications. CONNECTING and DOWNLOADING show an ongoing
     * progress notification. IDLE and FAILED replace it with a result notification that the user
     * can dismiss.
     */
    public class DownloadNotifier {
        private static final int DOWNLOAD_NOTIFICATION_ID = 1777789348;

        private static final int RESULT_NOTIFICATION_ID = 1777789349;

        private Context context;

        private NotificationManager notificationManager;

        /**
         * Set on the first progress notification and never reset, so every later progress
         * notification keeps the same timestamp.
         */
        private long startTime = -1;

        private String appName;

        public DownloadNotifier(Context context) {
            this.context = context;
            notificationManager = (NotificationManager)context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Read once here; every notification uses it as its title.
            appName = context.getResources().getString(R.string.app_name);
        }

        public void cancelAll() {
            notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
            notificationManager.cancel(RESULT_NOTIFICATION_ID);
        }

        public void update(UpdateStatus status) {
            showProgress(status);
            showResult(status);
        }

        /**
         * Uses long arithmetic and returns an empty string when the size is unknown or zero. For
         * example, offset 512 of max 2048 gives 51200/2048 = 25, shown as "25%".
         */
        private String formatPercent(long max, long offset) {
            String percentage = "";
            if (max > 0) {
                percentage = (int)((offset * 100L) / max) + "%";
            }
            return percentage;
        }

        /**
         * Only in-flight states draw progress; finished states are handled by showResult.
         */
        private void showProgress(UpdateStatus status) {
            if (status.status != UpdateStatus.STATUS_IDLE
                    && status.status != UpdateStatus.STATUS_FAILED) {
                // API 15 and below get a hand-built RemoteViews layout; newer releases use
                // NotificationCompat's built-in progress bar.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    showLegacy(status);
                } else {
                    showModern(status);
                }
            }
        }

        private void showLegacy(UpdateStatus status) {
            Notification notification = new Notification();
            notification.icon = android.R.drawable.stat_sys_download;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.layout_notification_progress_bar);
            StringBuilder title = new StringBuilder();
            title.append(appName);
            remoteView.setTextViewText(R.id.description, context.getText(R.string.downloading));
            remoteView.setTextViewText(R.id.title, title);
            remoteView.setViewVisibility(R.id.paused_text, View.GONE);
            // With filesize -1 the bar is indeterminate, so the negative max and zero offset are
            // never drawn as a real ratio.
            remoteView.setProgressBar(R.id.progress_bar, status.filesize, status.offset,
                    status.filesize == -1);
            remoteView.setTextViewText(R.id.progress_text,
                    formatPercent(status.filesize, status.offset));
            remoteView.setImageViewResource(R.id.appIcon,
                    android.R.drawable.stat_sys_download);
            notification.contentView = remoteView;
            Intent intent = new Intent();
            // Tapping the progress notification opens AboutActivity; SINGLE_TOP reuses an instance
            // already at the top.
            intent.setComponent(new ComponentName(context.getPackageName(), AboutActivity.class.getName()));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notification.tickerText = title + " "
                    + context.getString(R.string.download_new_version);
            notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            notification.when = startTime;

            notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
        }

        private void showModern(UpdateStatus status) {
            // set pending intent
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), AboutActivity.class.getName()));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(android.R.drawable.stat_sys_download)
                    .setOngoing(true)
                    .setContentTitle(appName)
                    .setTicker(appName + " " + context.getString(R.string.download_new_version))
                    .setContentInfo(formatPercent(status.filesize, status.offset))
                    .setContentText(context.getText(R.string.downloading))
                    .setProgress(status.filesize, status.offset, status.filesize == -1)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT)).setWhen(startTime);
            notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
        }

        /**
         * Removes the ongoing progress notification first, then shows a failure or success
         * notification under its own id, so cancelAll clears both.
         */
        private void showResult(UpdateStatus status) {
            if (status.status == UpdateStatus.STATUS_IDLE
                    || status.status == UpdateStatus.STATUS_FAILED) {

                notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);

                long[] vibrate = new long[] {
                        0, 200, 0, 200
                };

                // The failure notification opens an empty Intent and has no target activity; it is
                // informational only.
                if (status.status == UpdateStatus.STATUS_FAILED) {
                    String contentText = context.getResources().getString(
                            R.string.notification_download_failed);
                    Intent intent = new Intent();

                    // During an active one-to-one or group call, only vibration is used, so the
                    // notification sound does not play over the call.
                    boolean inCall = P2pCallManager.getInstance(context).isCallActive()
                            || GroupCallManager.getInstance(context).isInCall();
                    Notification notification = new NotificationCompat.Builder(context)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(android.R.drawable.stat_sys_warning)
                            .setContentTitle(appName)
                            .setOngoing(false)
                            .setContentText(contentText)
                            .setVibrate(vibrate)
                            .setDefaults(inCall ? Notification.DEFAULT_VIBRATE
                                    : Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT)).build();
                    notificationManager.notify(RESULT_NOTIFICATION_ID, notification);
                } else {
                    // Saving the IDLE status here is what lets the constructor's load and
                    // matchesPendingDownload find this download on a later launch.
                    status.save(context);

                    boolean inCall = P2pCallManager.getInstance(context).isCallActive()
                            || GroupCallManager.getInstance(context).isInCall();

                    String contentText = context.getResources().getString(
                            R.string.notification_download_complete);

                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    // Reads apkPath from the manager's current status instead of the parameter.
                    // The two are the same object when called through notifyObservers. Tapping the
                    // notification opens the APK with the package installer MIME type.
                    intent.setDataAndType(Uri.fromFile(new File(UpdateManager.this.status.apkPath)),
                            "application/vnd.android.package-archive");
                    Notification notification = new NotificationCompat.Builder(context)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle(appName)
                            .setOngoing(false)
                            .setContentText(contentText)
                            .setVibrate(vibrate)
                            .setDefaults(inCall ? Notification.DEFAULT_VIBRATE
                                    : Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT)).build();
                    notificationManager.notify(RESULT_NOTIFICATION_ID, notification);
                }
            }
        }
    }

    /**
     * Serializable snapshot of one download. It is shared by the thread, the notifier and
     * observers, and persisted via Java serialization, so changing its fields changes what load
     * can read back.
     */
    public static class UpdateStatus implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final int STATUS_IDLE = 0;

        public static final int STATUS_CONNECTING = 1;

        public static final int STATUS_DOWNLOADING = 2;

        public static final int STATUS_FAILED = 3;

        /**
         * Source URL: the patch URL in patch mode, otherwise the full APK URL;
         * matchesPendingDownload compares against it.
         */
        public String url;

        /**
         * Starts at the temp file and is redirected to apkPath after a full-mode rename.
         */
        public String downloadPath;

        public String apkPath;

        /**
         * Bytes written so far. It is an int, like filesize, matching what getContentLength
         * returns.
         */
        public int offset;

        /**
         * -1 means the size is unknown, either before the first response or because the server
         * gave no length.
         */
        public int filesize = -1;

        /**
         * One of the STATUS_ constants above; a saved status is normally IDLE, since showResult
         * saves only on success.
         */
        public int status;

        public int versionCode;

        public boolean doPatchMode;

        /**
         * Guards convertDownloadedFile so the rename or patch runs only once per status.
         */
        public boolean converted;

        @Override
        public String toString() {
            return "UpdateStatus [url=" + url + ", downloadPath=" + downloadPath + ", apkPath="
                    + apkPath + ", offset=" + offset + ", filesize=" + filesize + ", status="
                    + status + ", versionCode=" + versionCode + ", doPatchMode=" + doPatchMode
                    + ", converted=" + converted + "]";
        }

        /**
         * Returns null when the file is absent (readFile gives null), unreadable, or holds an
         * incompatible serialized class; callers treat null as having no usable status.
         */
        public static synchronized UpdateStatus load(Context context) {
            ObjectInputStream ois = null;
            UpdateStatus status = null;
            File statusFile = new File(context.getFilesDir(), "update_status_v2.dat");
            try {
                byte[] buffer = NetworkUtil.readFile(statusFile);
                if (buffer != null) {
                    ois = new ObjectInputStream(new ByteArrayInputStream(buffer));
                    Object obj = ois.readObject();
                    status = (UpdateStatus)obj;
                }
            } catch (OptionalDataException e) {
                e.printStackTrace();
                status = null;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                status = null;
            } catch (IOException e) {
                e.printStackTrace();
                status = null;
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return status;
        }

        /**
         * Serializes into memory first so the file is written in one call with complete bytes.
         * Write errors are only logged, leaving any earlier status file in place.
         */
        public synchronized void save(Context context) {
            ObjectOutputStream oos = null;
            File statusFile = new File(context.getFilesDir(), "update_status_v2.dat");
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(baos);
                oos.writeObject(this);
                oos.flush();
                NetworkUtil.writeFile(statusFile, baos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
