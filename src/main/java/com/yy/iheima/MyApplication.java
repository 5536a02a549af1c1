/*
 * onCreate runs setup in a fixed order. It publishes the instance, does the process-wide setup on
 * the main thread, then starts a background HandlerThread. That thread runs the billing check and
 * the newest-image query, and a media store observer reposts the query on every change.
 * sInitialized turns true only at the end. The device checks read system properties or Build
 * fields on every call and cache nothing.
 */
package com.yy.iheima;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.yy.iheima.image.ImageCacheManager;
import com.yy.iheima.statis.StatisInfoCollector;
import com.yy.iheima.statis.StatisSendManager;
import com.yy.sdk.util.NetworkUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The application: sets up what the whole UI shares (image caches, URL caching off, the
 * AsyncTask handler on the main thread), checks in the background whether in-app billing is
 * there, and watches the media store for new pictures. Its static getters answer what kind of
 * device this is and whether the UI is in front.
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;
    /**
     * Set last in onCreate, after every setup step, so true means all of them have run.
     */
    private static volatile boolean sInitialized;

    /** Set by PurchaseInitTask: whether the billing service answers on this device. */
    public static volatile boolean billingAvailable;

    /** Media store id of the newest picture seen, and when a newer one was last seen. */
    public int lastImageId;
    public long lastImageTime;
    /** The newest picture taken or saved while the app runs. */
    public Uri lastImageUri;

    /**
     * Handler on a background HandlerThread that lives as long as the process. The billing check,
     * the image queries and the media observer's callbacks all run on it.
     */
    private Handler mWorker;

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /** Some screen of the app is started. */
    public static boolean isActive() {
        return BaseActivity.hasRunningActivity();
    }

    /** Some screen of the app is in front. */
    public static boolean isForeground() {
        return BaseActivity.hasVisibleActivity();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that the static getters work for everything set up below.
        sInstance = this;
        // The AsyncTask handler must be made on the main thread.
        new DummyAppTask(this).execute();
        try {
            // Turns URL connection caches off for the whole process.
            new AppUrlConnection(this, new URL("http://localhost/"));
        } catch (MalformedURLException e) {
            // a fixed, valid URL
        }
        // The caches and statistics are given the application context, which lives as long as the
        // process.
        ImageCacheManager.getInstance().init(this);
        StatisInfoCollector.getInstance().setContext(this);
        StatisSendManager.getInstance().init(this);
        HandlerThread worker = new HandlerThread("MyApplication");
        worker.start();
        mWorker = new Handler(worker.getLooper());
        mWorker.post(new PurchaseInitTask());
        watchNewImages();
        sInitialized = true;
    }

    private void watchNewImages() {
        // One query instance is posted once at start and reposted on each media change.
        final LatestImageQueryTask query = new LatestImageQueryTask(this);
        mWorker.post(query);
        try {
            // Passing true for descendants also reports changes to single image rows under the
            // collection URI.
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                    new ContentObserver(mWorker) {
                        @Override
                        public void onChange(boolean selfChange) {
                            // Removing the pending query before posting merges a burst of changes
                            // into one query. Example: three onChange calls before the worker gets
                            // to them leave one query queued.
                            mWorker.removeCallbacks(query);
                            mWorker.post(query);
                        }
                    });
        } catch (SecurityException e) {
            // no media store access
        }
    }

    /** A picture newer than any seen before was added to the media store. */
    void onNewImage(Uri uri) {
        lastImageUri = uri;
    }

    private static String systemProperty(String key) {
        // A missing property becomes an empty string, so callers can test it without a null check.
        String value = NetworkUtil.getSystemProperty(sInstance, key);
        return value == null ? "" : value;
    }

    public static boolean isMiui() {
        // Any non-empty version name counts as MIUI.
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMiuiV6() {
        // Only the exact name V6 matches, in any letter case.
        return "V6".equalsIgnoreCase(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuawei() {
        // Either the manufacturer or the brand may match, in any letter case.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isEmui3() {
        // Prefix match. A missing property gives an empty string, which never matches.
        return systemProperty("ro.build.version.emui").startsWith("EmotionUI_3");
    }

    /** Devices whose system blocks apps in the background or their permissions, which a tutorial explains. */
    public static boolean shouldShowTutorial() {
        return isMiui() || isHuawei();
    }

    public static boolean hasBlockTutorial() {
        return shouldShowTutorial();
    }

    /** Credit can be bought in the app: the billing service answers. */
    public static boolean isPurchaseSupported() {
        // All three read the same flag. It starts false, so purchases look unsupported until the
        // billing check sets it.
        return billingAvailable;
    }

    public static boolean isPurchaseAvailable() {
        return billingAvailable;
    }

    public static boolean isPaymentEnabled() {
        return billingAvailable;
    }
}
