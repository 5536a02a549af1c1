/*
 * Keeps the service's account and settings in two places. One is the SDKUserData object, and the
 * setters here call its save after each change. The other is the "app_config" preferences, where
 * profile values and switches are written with commit, one key per write. getNetworkType and
 * isOnline instead ask ConnectivityManager for the live state on every call. Calls arrive directly
 * from the service's own code, and from other processes through IConfig.Stub, which runs them on
 * binder threads.
 */
package com.yy.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.network.proxy.ProxyManager;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The service's account and settings store: the logged-in account (SDKUserData), the user's
 * settings switches and profile values the app keeps through ConfigOutlets, and the facts about
 * this installation (version, device id). The managers read it directly; the app reaches it
 * through the IConfig binder (ConfigOutlets). The settings switches are kept in the preferences
 * under the name of the IConfig setter.
 */
public class AppConfig extends IConfig.Stub {
    /** The client type the servers know this app by: Android. */
    public static final int APP_TYPE = 1;
    /**
     * One file holds the profile values, the settings switches and the fallback device id.
     */
    private static final String PREFS = "app_config";

    private final Context context;
    private final SDKUserData userData;
    private final SharedPreferences prefs;
    /**
     * Seeded with the current time in seconds, so ids start from a different value after each
     * restart; a seed of 1000 gives 1001, then 1002.
     */
    private final AtomicInteger requestId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));
    /**
     * One shared instance: getMediaConfig refreshes its field from the preferences before
     * returning it, so a caller that kept it sees later refreshes too.
     */
    private final MediaConfig mediaConfig = new MediaConfig();
    /**
     * volatile so that a version stored on one thread is seen by binder threads reading it; null
     * until setLatestVersion runs.
     */
    private volatile AppVersion latestVersion;
    /**
     * Taken once when the object is built; later changes to the device locale do not update it.
     */
    public Locale locale = Locale.getDefault();

    /**
     * Media switches the call module reads.
     */
    public class MediaConfig {
        public boolean enable1v1MediaCall;
    }

    public AppConfig(Context context) {
        // Prefers the application context so the long-lived store does not keep an activity alive;
        // uses the given context when that returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Relies on this.context being set two lines up.
        this.userData = new SDKUserData(this.context);
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * ANDROID_ID, or a random id made once and kept when the device has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the fallback stored in the preferences.
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = p.getString("deviceId", null);
        if (id == null) {
            // A random UUID with its dashes removed: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes before returning; clearUserData does not remove this key, so the
            // fallback id survives a logout.
            p.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    public String getDeviceId() {
        return getDeviceId(context);
    }

    public SDKUserData getSdkUserData() {
        return userData;
    }

    @Override
    public int getUid() {
        return userData.uid;
    }

    /** The uid as the unsigned number the servers print. */
    public long getRawUid() {
        // Masks to the low 32 bits as unsigned: a uid of -1 becomes 4294967295.
        return userData.uid & 0xffffffffL;
    }

    @Override
    public int getAppId() {
        return userData.appId;
    }

    @Override
    public int getAppType() {
        return APP_TYPE;
    }

    public int getClientVersion() {
        return getVersionCode(context);
    }

    @Override
    public byte[] getCookie() {
        return userData.cookie;
    }

    public String getName() {
        return userData.name;
    }

    @Override
    public String getNickName() {
        return userData.nickName;
    }

    public int getIp() {
        return userData.clientIp;
    }

    public int getLoginTimestamp() {
        return userData.loginTS;
    }

    public int getRequestId() {
        // Each call returns the next value; past Integer.MAX_VALUE the counter wraps to negative
        // numbers.
        return requestId.incrementAndGet();
    }

    public MediaConfig getMediaConfig() {
        // Defaults to true when the switch was never stored; set1v1MediaCallEnabled writes this
        // key.
        mediaConfig.enable1v1MediaCall = prefs.getBoolean("1v1MediaCall", true);
        return mediaConfig;
    }

    public SharedPreferences getSettings() {
        return prefs;
    }

    /** Whether a friend request from a stranger is accepted without asking the user. */
    public boolean isAddMeAllowed() {
        // Inverse of isBuddyCheckNeeded with the same default, so it is false until the check is
        // switched off.
        return !prefs.getBoolean("buddyCheckNeeded", true);
    }

    public void setExtraInfo(String extraInfo) {
        userData.extraInfo = extraInfo;
    }

    public void setLatestVersion(AppVersion version) {
        latestVersion = version;
    }

    /**
     * Forgets the account and the user's profile values; the settings switches stay.
     */
    public void clearUserData(Context context) {
        userData.clear();
        // All eight keys go in a single commit; the "deviceId" fallback kept in the same file is
        // left alone.
        prefs.edit().remove("email").remove("password").remove("headIconUrl").remove("gender").remove("flags")
                .remove("activePhone").remove("activePhoneId").remove("imsi").commit();
    }

    private void putBoolean(String key, boolean value) {
        // Each switch write commits on its own, so setting several switches means several
        // synchronous writes.
        prefs.edit().putBoolean(key, value).commit();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    // ---- IConfig ----

    @Override
    public int getClientIp() {
        return userData.clientIp;
    }

    /** The current network type (ConnectivityManager.TYPE_*), -1 when offline. */
    @Override
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Read on every call; a network that exists but is not yet connected counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    @Override
    public boolean isOnline() {
        // Derived from getNetworkType, so a network that is still connecting also reads as offline
        // here.
        return getNetworkType() != -1;
    }

    @Override
    public String getUserName() {
        return userData.name;
    }

    @Override
    public void setUserName(String name) {
        userData.name = name;
        // The in-memory field changes first, then save runs; setPhoneNo and setNickName follow the
        // same order.
        userData.save();
    }

    @Override
    public boolean isLoggedIn() {
        // Needs both a nonzero uid and a cookie; either one alone reads as logged out.
        return userData.uid != 0 && userData.hasCookie();
    }

    @Override
    public void clear() {
        clearUserData(context);
    }

    /** The account's phone number as digits, "" when none is stored. */
    @Override
    public String getPhoneNo() {
        // Zero means unset: 0 gives "" while 12345 gives "12345".
        return userData.phoneNo == 0 ? "" : String.valueOf(userData.phoneNo);
    }

    @Override
    public void setPhoneNo(long phone) {
        userData.phoneNo = phone;
        userData.save();
    }

    @Override
    public void setNickName(String nickName) {
        userData.nickName = nickName;
        userData.save();
    }

    @Override
    public String getEmail() {
        // null when no email was stored or after clearUserData removed it.
        return prefs.getString("email", null);
    }

    @Override
    public void setEmail(String email) {
        putString("email", email);
    }

    @Override
    public void setPassword(String password) {
        putString("password", password);
    }

    @Override
    public int getFlags() {
        // 0 when never set; setFlags stores the whole int, replacing all earlier bits.
        return prefs.getInt("flags", 0);
    }

    @Override
    public void setFlags(int flags) {
        prefs.edit().putInt("flags", flags).commit();
    }

    /** The extra info the lbs server sent with the login. */
    @Override
    public String getAuthCode() {
        return userData.extraInfo;
    }

    @Override
    public void setLoginImsi(String imsi) {
        putString("imsi", imsi);
    }

    @Override
    public String getHeadIconUrl() {
        return prefs.getString("headIconUrl", null);
    }

    @Override
    public void setHeadIconUrl(String url) {
        putString("headIconUrl", url);
    }

    @Override
    public String getGender() {
        return prefs.getString("gender", null);
    }

    @Override
    public void setGender(String gender) {
        putString("gender", gender);
    }

    @Override
    public long getActivePhone() {
        // 0 when never set or after clearUserData.
        return prefs.getLong("activePhone", 0);
    }

    @Override
    public void setActivePhone(long phone) {
        prefs.edit().putLong("activePhone", phone).commit();
    }

    @Override
    public long getActivePhoneId() {
        return prefs.getLong("activePhoneId", 0);
    }

    @Override
    public void setActivePhoneId(long phone) {
        prefs.edit().putLong("activePhoneId", phone).commit();
    }

    @Override
    public void setMessageNotifyEnabled(boolean enabled) {
        putBoolean("messageNotify", enabled);
    }

    @Override
    public void setMessageRingEnabled(boolean enabled) {
        putBoolean("messageRing", enabled);
    }

    @Override
    public void setGroupMessageRingEnabled(boolean enabled) {
        putBoolean("groupMessageRing", enabled);
    }

    @Override
    public void setMessageVibrateEnabled(boolean enabled) {
        putBoolean("messageVibrate", enabled);
    }

    @Override
    public void setGroupMessageVibrateEnabled(boolean enabled) {
        putBoolean("groupMessageVibrate", enabled);
    }

    @Override
    public void setShowMessageDetail(boolean enabled) {
        putBoolean("showMessageDetail", enabled);
    }

    @Override
    public void setNightMode(boolean enabled) {
        putBoolean("nightMode", enabled);
    }

    @Override
    public void setSaveDataFlow(boolean enabled) {
        putBoolean("saveDataFlow", enabled);
    }

    @Override
    public void set1v1MediaCallEnabled(boolean enabled) {
        putBoolean("1v1MediaCall", enabled);
    }

    @Override
    public void setGroupMediaCallEnabled(boolean enabled) {
        putBoolean("groupMediaCall", enabled);
    }

    @Override
    public void setKeypadToneEnabled(boolean enabled) {
        putBoolean("keypadTone", enabled);
    }

    @Override
    public void setProximitySensorEnabled(boolean enabled) {
        putBoolean("proximitySensor", enabled);
    }

    @Override
    public boolean isContactSyncEnabled() {
        // Switch getters fall back to their default when the key is missing: true for contact
        // sync, buddy check, both searches, recommend and show-my-phone, and false for
        // groupSyncPending.
        return prefs.getBoolean("contactSync", true);
    }

    @Override
    public void setContactSyncEnabled(boolean enabled) {
        putBoolean("contactSync", enabled);
    }

    @Override
    public boolean isGroupSyncPending() {
        return prefs.getBoolean("groupSyncPending", false);
    }

    @Override
    public void setGroupSyncPending(boolean pending) {
        putBoolean("groupSyncPending", pending);
    }

    @Override
    public boolean isBuddyCheckNeeded() {
        return prefs.getBoolean("buddyCheckNeeded", true);
    }

    @Override
    public void setBuddyCheckNeeded(boolean needed) {
        putBoolean("buddyCheckNeeded", needed);
    }

    @Override
    public boolean isSearchByPhoneEnabled() {
        return prefs.getBoolean("searchByPhone", true);
    }

    @Override
    public void setSearchByPhoneEnabled(boolean enabled) {
        putBoolean("searchByPhone", enabled);
    }

    @Override
    public boolean isSearchByIdEnabled() {
        return prefs.getBoolean("searchById", true);
    }

    @Override
    public void setSearchByIdEnabled(boolean enabled) {
        putBoolean("searchById", enabled);
    }

    @Override
    public boolean isRecommendEnabled() {
        return prefs.getBoolean("recommend", true);
    }

    @Override
    public void setRecommendEnabled(boolean enabled) {
        putBoolean("recommend", enabled);
    }

    @Override
    public boolean isShowMyPhoneEnabled() {
        return prefs.getBoolean("showMyPhone", true);
    }

    @Override
    public void setShowMyPhoneEnabled(boolean enabled) {
        putBoolean("showMyPhone", enabled);
    }

    /** The latest version the lbs version check reported. */
    @Override
    public AppVersion getLatestVersion() {
        return latestVersion;
    }

    @Override
    public ProxyInfo getProxyInfo() {
        // Asks the ProxyManager singleton on each call; nothing is cached here.
        return ProxyManager.getInstance().getProxyInfo(true);
    }
}
