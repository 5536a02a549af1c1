/*
 * Serves the lbs binder interface by running each request as a task over a link to an lbs server
 * kept by LbsLinkManager. Each request method builds its task and restarts the idle disconnect
 * timer. When connected, it posts the task to the main handler; otherwise it queues the task in
 * mPendingTasks and posts an EnsureConnectTask. onConnectResult, the ConnectCallback this object
 * hands to its LbsLinkManager, drains that queue. The class also delegates the Linkd send and
 * handler calls, caches login info and an old password, and reacts to network changes.
 */
package com.yy.sdk.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.yy.sdk.config.AppConfig;
import com.yy.sdk.linkd.DebugLog;
import com.yy.sdk.proto.lbs.LbsInfo;
import com.yy.sdk.proto.lbs.LbsLoginResult;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.protocol.Linkd;
import com.yy.sdk.protocol.LinkdHandler;
import com.yy.sdk.service.IVersionCheckCallback;
import com.yy.sdk.service.ServiceCallback2;
import com.yy.sdk.util.Logger;
import com.yy.sdk.util.MainHandler;
import com.yy.sdk.util.NetworkReceiver;
import com.yy.sdk.util.NetworkUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class LbsManager extends ILbsManager.Stub implements LbsLinkManager.ConnectCallback, Linkd, NetworkReceiver.NetworkListener {
    private static final String TAG = "lorlator-lbs";
    /**
     * Atomic so that a reader on another thread always gets one whole LbsInfo; it holds null until
     * set and after clearLbsInfo.
     */
    private AtomicReference<LbsInfo> cachedLbsInfo = new AtomicReference();
    private AtomicReference<String> cachedOldPasswd = new AtomicReference();
    /**
     * Optional observer; onConnectResult notifies it before touching the pending queue.
     */
    private LbsLinkManager.ConnectCallback listener;
    private Context context;
    private AppConfig mConfig;
    /**
     * One shared instance, so removeCallbacks can cancel every pending post of it.
     */
    private Runnable mDisconnectTimeoutTask = new DisconnectTimeoutTask(this);
    private Handler mHandler = MainHandler.getHandler();
    LbsLinkManager mLinkManager;
    /**
     * Tasks waiting for a connection; every read and change happens under its own monitor.
     */
    ArrayList<BaseLbsTask> mPendingTasks = new ArrayList();
    /**
     * Seeded in the constructor and read only through nextSeq.
     */
    private AtomicInteger mSeq;
    /**
     * Last network availability and type reported, compared in onNetworkStateChanged to detect a
     * real change.
     */
    private boolean mNetworkAvailable;
    private int mNetworkType;

    public LbsManager(Context context, AppConfig appConfig) {
        this.context = context;
        this.mConfig = appConfig;
        this.mLinkManager = new LbsLinkManager(context, this);
        // The cast keeps only the low 32 bits of the clock, so the first seq can be negative;
        // getAndIncrement wraps silently past Integer.MAX_VALUE.
        this.mSeq = new AtomicInteger((int) System.currentTimeMillis());
        // The current state is recorded before the listener is added, so the first callback
        // compares against a real value.
        this.mNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        this.mNetworkType = NetworkUtil.getNetworkType(context);
        NetworkReceiver.register(context);
        NetworkReceiver.addListener(this);
    }

    @Override
    public void selectLbs(int logLevel) {
        this.mLinkManager.selectLbs(logLevel);
    }

    public synchronized int nextSeq() {
        return this.mSeq.getAndIncrement();
    }

    /**
     * Uses cookie authentication with the uid, cookie and name stored in mConfig. Returns true
     * when the task was posted or queued, and false when an LbsGetLinkd is already waiting for a
     * connection.
     */
    public boolean requestLinkdIp(ServiceCallback2 callback) {
        DebugLog.log("linkd-debug", "[LbsManager]requestLinkdIp");
        Logger.v("lorlator-lbs", "requestLinkdIp");
        restartDisconnectTimeout();
        LbsGetLinkd task = new LbsGetLinkd(this.context, this, this.mConfig, callback, LoginLbsAuthType.COOKIE, this.mConfig.getUid(), this.mConfig.getCookie(), this.mConfig.getName());
        if (isConnected()) {
            DebugLog.log("linkd-debug", "[LbsManager]post LbsGetLinkd");
            this.mHandler.post(task);
        } else {
            // The scan and the add happen under one lock, so at most one LbsGetLinkd waits in the
            // queue at a time.
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetLinkd) {
                        Logger.w("lorlator-lbs", "LbsManager.requestLinkd: a same request is pending, ignore.");
                        return false;
                    }
                }
                DebugLog.log("linkd-debug", "[LbsManager]add task LbsGetLinkd");
                this.mPendingTasks.add(task);
                // A connect attempt is posted each time a task is queued; the queue is drained
                // only through onConnectResult.
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    /**
     * Same flow as requestLinkdIp, but the caller picks the auth type and no credentials are
     * passed to the task here.
     */
    public boolean login(LoginLbsAuthType loginType, ServiceCallback2 callback) {
        Logger.v(TAG, "login");
        restartDisconnectTimeout();
        LbsGetLinkd task = new LbsGetLinkd(this.context, this, this.mConfig, callback, loginType);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetLinkd) {
                        Logger.w(TAG, "LbsManager.login:a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    public boolean loginWithPin(long phone, byte[] pinCode, ServiceCallback2 callback, boolean rawPin) {
        Logger.v(TAG, "LbsManager.loginWithPin");
        restartDisconnectTimeout();
        // rawPin selects PINCODE_RESET, otherwise PIN_CODE; the phone number goes to the task as
        // its decimal string.
        LoginLbsAuthType authType = rawPin ? LoginLbsAuthType.PINCODE_RESET : LoginLbsAuthType.PIN_CODE;
        LbsGetLinkd task = new LbsGetLinkd(this.context, this, this.mConfig, callback, authType, String.valueOf(phone), pinCode);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetLinkd) {
                        Logger.w(TAG, "LbsManager.login:a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    /**
     * Cancels the timer as well, so a pending DisconnectTimeoutTask does not run after the links
     * are already closed.
     */
    public void disconnect() {
        Logger.i(TAG, "disconnect");
        this.mLinkManager.closeAllLinks();
        stopDisconnectTimeout();
    }

    /**
     * 120000 ms, that is two minutes.
     */
    private static final int DISCONNECT_TIMEOUT_MS = 120000;

    /**
     * Removing first keeps at most one timer pending, so each request moves the deadline to two
     * minutes after itself.
     */
    private void restartDisconnectTimeout() {
        Logger.v(TAG, "restartDisconnectTimeout");
        this.mHandler.removeCallbacks(this.mDisconnectTimeoutTask);
        this.mHandler.postDelayed(this.mDisconnectTimeoutTask, DISCONNECT_TIMEOUT_MS);
    }

    /**
     * Same as restartDisconnectTimeout but with the caller's delay; retrievePhoneNo passes 300000
     * ms, five minutes.
     */
    private void restartDisconnectTimeoutDelayed(int delayMilli) {
        Logger.v(TAG, "restartDisconnectTimeout");
        this.mHandler.removeCallbacks(this.mDisconnectTimeoutTask);
        this.mHandler.postDelayed(this.mDisconnectTimeoutTask, (long) delayMilli);
    }

    private void stopDisconnectTimeout() {
        Logger.v(TAG, "stopDisconnectTimeout");
        this.mHandler.removeCallbacks(this.mDisconnectTimeoutTask);
    }

    @Override
    public boolean isConnecting() {
        return this.mLinkManager.isConnecting();
    }

    @Override
    public boolean isConnected() {
        return this.mLinkManager.isConnected();
    }

    @Override
    public boolean send(ByteBuffer buffer) {
        return this.mLinkManager.send(buffer);
    }

    @Override
    public void send(ByteBuffer buffer, int flag) {
        this.mLinkManager.send(buffer, flag);
    }

    @Override
    public void registerHandler(int uri, LinkdHandler handler) {
        this.mLinkManager.registerHandler(uri, handler);
    }

    @Override
    public void unregisterHandler(int uri, LinkdHandler handler) {
        this.mLinkManager.unregisterHandler(uri, handler);
    }

    /**
     * The queue is copied and cleared under the lock, and the tasks are run outside it, so the
     * lock is held only briefly. Tasks queued after the copy wait for the next result. An empty
     * queue returns early, but only after the listener has been notified.
     */
    @Override
    public void onConnectResult(boolean success) {
        Logger.d(TAG, "onLbsLinkConnect: " + success);
        if (this.listener != null) {
            this.listener.onConnectResult(success);
        }
        ArrayList<BaseLbsTask> tasks = new ArrayList();
        synchronized (this.mPendingTasks) {
            if (this.mPendingTasks.isEmpty()) {
                return;
            }
            tasks.addAll(this.mPendingTasks);
            this.mPendingTasks.clear();
        }
        Iterator iterator;
        // On success each task is posted to the main handler in the order it was queued.
        if (success) {
            iterator = tasks.iterator();
            while (iterator.hasNext()) {
                BaseLbsTask task = (BaseLbsTask) iterator.next();
                DebugLog.log("linkd-debug", "[LbsManager]post task LbsGetLinkd");
                this.mHandler.post(task);
            }
            return;
        }
        // On failure each task is told through notifyLinkFailed, directly on the calling thread
        // rather than posted.
        iterator = tasks.iterator();
        while (iterator.hasNext()) {
            ((BaseLbsTask) iterator.next()).notifyLinkFailed();
        }
    }

    /**
     * A request got a broken answer or none: the link is dropped, so the next request connects
     * afresh, possibly to another lbs server.
     */
    public void onRequestFailed() {
        this.mLinkManager.closeAllLinks();
    }

    public void setListener(LbsLinkManager.ConnectCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when already connected; otherwise it posts a connect attempt and returns
     * false at once, without waiting for it.
     */
    public boolean isLinkdConnectedOrRequested() {
        if (this.mLinkManager.isConnected()) {
            return true;
        }
        this.mHandler.post(new EnsureConnectTask(this));
        return false;
    }

    @Override
    public boolean getPin(long phone, int smsType, AppInfo appInfo) throws RemoteException {
        Logger.v(TAG, "LbsManager.getPin for phone:" + phone);
        restartDisconnectTimeout();
        GetPinCodeTask task = new GetPinCodeTask(this.context, this, appInfo, String.valueOf(phone), "", this.mConfig.getUid(), this.mConfig, smsType);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof GetPinCodeTask) {
                        Logger.w(TAG, "LbsManager.getPin: a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    /**
     * Uses the five-minute timer. A queued LbsGetLinkd, not an LbsRetrievePhoneNo, makes this call
     * return false.
     */
    public boolean retrievePhoneNo(String phone, String pass, RetrievePhoneNoCallback callback) {
        Logger.v(TAG, "LbsManager.retrievePhoneNo.");
        restartDisconnectTimeoutDelayed(300000);
        LbsRetrievePhoneNo task = new LbsRetrievePhoneNo(this.context, this.mConfig, this, phone, pass, callback);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetLinkd) {
                        Logger.w(TAG, "retrievePhoneNo same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    public boolean loginWithPassword(String phone, String pass, ServiceCallback2 callback) {
        Logger.v(TAG, "LbsManager.loginWithPassword:" + phone);
        restartDisconnectTimeout();
        // pass.getBytes() uses the platform default charset, which is UTF-8 on Android; a null
        // pass throws here, after the timer was already restarted.
        LbsGetLinkd task = new LbsGetLinkd(this.context, this, this.mConfig, callback, LoginLbsAuthType.PASSWD, phone, pass.getBytes());
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetLinkd) {
                        Logger.w(TAG, "LbsManager.loginWithPassword:a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    public boolean registerPhone(long phone, String countryName, String countryCode, boolean canauthorize, String[] keys, String[] vals, ServiceCallback2 callback) {
        Logger.v(TAG, "LbsManager.registerPhone:" + phone + ",registerAgain:" + canauthorize);
        restartDisconnectTimeout();
        HashMap<String, String> anonymousInfo = null;
        // The map is built only when both arrays are present; the loop runs over keys.length, so
        // vals must be at least as long, and a repeated key keeps its last value.
        if (!(keys == null || vals == null)) {
            anonymousInfo = new HashMap<>();
            for (int i = 0; i < keys.length; i++) {
                anonymousInfo.put(keys[i], vals[i]);
            }
        }
        LbsRegisterPhone task = new LbsRegisterPhone(this.context, this, this.mConfig, phone, countryName, countryCode, canauthorize, callback, null, anonymousInfo, null);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetLinkd) {
                        Logger.w(TAG, "LbsManager.registerPhone:a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    public boolean registerWithPinCode(long phone, String countryName, String countryCode, boolean canauthorize, String pinCode, String[] keys, String[] vals, String compat, ServiceCallback2 callback) {
        Logger.v(TAG, "LbsManager.registerWithPinCode:" + phone + ",registerAgain:" + canauthorize);
        restartDisconnectTimeout();
        HashMap<String, String> anonymousInfo = null;
        // Unlike registerPhone, empty arrays give a null map here: with len 0 the map is never
        // created and the loop does not run.
        if (keys != null && vals != null) {
            int len = keys.length;
            if (len > 0) {
                anonymousInfo = new HashMap<>();
            }
            for (int i = 0; i < len; i++) {
                anonymousInfo.put(keys[i], vals[i]);
            }
        }
        // The pinCode and compat values go to the task; registerPhone passes null for both.
        LbsRegisterPhone task = new LbsRegisterPhone(this.context, this, this.mConfig, phone, countryName, countryCode, canauthorize, callback, pinCode, anonymousInfo, compat);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetLinkd) {
                        Logger.w(TAG, "LbsManager.registerWithPinCode:a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    /**
     * Builds a fresh LbsInfo from ten fields of the login result and swaps it in with one atomic
     * set.
     */
    public void saveLbsInfo(LbsLoginResult info) {
        LbsInfo linkdSellInfo = new LbsInfo();
        linkdSellInfo.uid = info.uid;
        linkdSellInfo.cookie = info.cookie;
        linkdSellInfo.timestamp = info.timestamp;
        linkdSellInfo.userName = info.userName;
        linkdSellInfo.phoneNo = info.phoneNo;
        linkdSellInfo.linkdAddrs = info.linkdAddrs;
        linkdSellInfo.status = info.status;
        linkdSellInfo.appId = info.appId;
        linkdSellInfo.clientIp = info.clientIp;
        linkdSellInfo.extraInfo = info.extraInfo;
        this.cachedLbsInfo.set(linkdSellInfo);
    }

    public void clearLbsInfo() {
        this.cachedLbsInfo.set(null);
    }

    public void setLbsInfo(LbsInfo info) {
        this.cachedLbsInfo.set(info);
    }

    /**
     * Null when nothing was saved yet or after clearLbsInfo.
     */
    public LbsInfo getLbsInfo() {
        return (LbsInfo) this.cachedLbsInfo.get();
    }

    @Override
    public boolean checkVersionAsync(int appId, int version, String md5, IVersionCheckCallback callback) {
        Logger.v(TAG, "checkVersionAsync");
        restartDisconnectTimeout();
        LbsCheckVersion task = new LbsCheckVersion(this.context, this, this.mConfig, callback, appId, version, md5);
        // This branch reads and changes mPendingTasks under its lock, like the other request
        // methods.
        if (!isConnected()) {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsCheckVersion) {
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        } else {
            this.mHandler.post(task);
        }
        return true;
    }

    public String getCachedOldPasswd() {
        Log.e("mark", "lbs->getCachedOldPasswd");
        return (String) this.cachedOldPasswd.get();
    }

    public void setCachedOldPasswd(String oldPassword) {
        Log.e("mark", "lbs->setCachedOldPasswd");
        this.cachedOldPasswd.set(oldPassword);
    }

    @Override
    public boolean checkPin(long uid, int phoneCountryCode, ResultCallback callback) {
        Logger.v(TAG, "Lbs#checkPin:" + uid + "->" + phoneCountryCode);
        restartDisconnectTimeout();
        LbsCheckPin task = new LbsCheckPin(this.context, this, callback, "YOUR_APP_ID", "YOUR_APP_SECRET", uid, phoneCountryCode);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsCheckPin) {
                        Logger.w(TAG, "LbsManager.checkPin:a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    @Override
    public boolean checkDetectedPhone(long phone, ResultCallback callback) {
        Logger.v(TAG, "Lbs#checkDetectedPhone:" + phone);
        restartDisconnectTimeout();
        LbsCheckDetectedPhone task = new LbsCheckDetectedPhone(this.context, this, callback, "YOUR_APP_ID", "YOUR_APP_SECRET", phone);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsCheckDetectedPhone) {
                        Logger.w(TAG, "LbsManager.checkDetectedPhone:a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    @Override
    public boolean getAudioAuthCode(long from, AudioAuthCodeCallback callback) throws RemoteException {
        Logger.v(TAG, "Lbs#getAudioAuthCode:" + from);
        restartDisconnectTimeout();
        LbsGetAudioAuthCode task = new LbsGetAudioAuthCode(this.context, this, callback, "YOUR_APP_ID", "YOUR_APP_SECRET", from);
        if (isConnected()) {
            this.mHandler.post(task);
        } else {
            synchronized (this.mPendingTasks) {
                Iterator iterator = this.mPendingTasks.iterator();
                while (iterator.hasNext()) {
                    if (((BaseLbsTask) iterator.next()) instanceof LbsGetAudioAuthCode) {
                        Logger.w(TAG, "LbsManager.getAudioAuthCode: a same request is pending, ignore");
                        return false;
                    }
                }
                this.mPendingTasks.add(task);
                this.mHandler.post(new EnsureConnectTask(this));
            }
        }
        return true;
    }

    @Override
    public void onNetworkStateChanged(boolean available) {
        int type = NetworkUtil.getNetworkType(this.context);
        // Acts only when the network is available and either was not before or its type changed.
        // For example, false to true triggers it, wifi to mobile while up triggers it, and true to
        // true with the same type does nothing.
        if (available && (this.mNetworkAvailable != available || this.mNetworkType != type)) {
            restartDisconnectTimeout();
            this.mHandler.post(new NetworkChangedTask(this));
        }
        // The state is stored even when the network is unavailable, so a later return to available
        // counts as a change.
        this.mNetworkAvailable = available;
        this.mNetworkType = type;
    }
}
