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
 * through the IConfig binder, whose method names are the ones ConfigOutlets calls: each is noted
 * with the ConfigOutlets call it serves.
 */
public class AppConfig extends IConfig.Stub {
    /** The client type the servers know this app by: Android. */
    public static final int APP_TYPE = 1;
    private static final String PREFS = "app_config";

    private final Context context;
    private final SDKUserData userData;
    private final SharedPreferences prefs;
    private final AtomicInteger requestId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));
    private final MediaConfig mediaConfig = new MediaConfig();
    private volatile AppVersion latestVersion;
    public Locale locale = Locale.getDefault();

    /**
     * Media switches the call module reads.
     */
    public static class MediaConfig {
        public boolean enable1v1MediaCall = true;
    }

    public AppConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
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
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = p.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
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
        return userData.uid & 0xffffffffL;
    }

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

    public byte[] getCookie() {
        return userData.cookie;
    }

    public String getName() {
        return userData.name;
    }

    public String getNickName() {
        return userData.nickName;
    }

    public long getPhoneNo() {
        return userData.phoneNo;
    }

    public int getIp() {
        return userData.clientIp;
    }

    public int getLoginTimestamp() {
        return userData.loginTS;
    }

    public int getRequestId() {
        return requestId.incrementAndGet();
    }

    public MediaConfig getMediaConfig() {
        return mediaConfig;
    }

    /** Whether others may add this user as a friend without asking (ConfigOutlets.setAllowStranger). */
    public boolean isAddMeAllowed() {
        return prefs.getBoolean("silentMode", false);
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
        prefs.edit().remove("phone").remove("nickName").remove("email").remove("password").remove("avatar")
                .remove("gender").remove("flags").remove("activePhone").remove("activePhoneId").remove("imsi").commit();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    // ---- IConfig: the values ConfigOutlets reads and writes ----

    /** ConfigOutlets.getSavedUid: the app id the account logged in under. */
    @Override
    public int getRetryCount() {
        return userData.appId;
    }

    /** ConfigOutlets.getRegion: the user's uid. */
    @Override
    public int getVersion() {
        return userData.uid;
    }

    /** ConfigOutlets.getNetworkType: the current network type (-1 when offline). */
    @Override
    public int getCacheSize() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /** ConfigOutlets.getSessionKey: the account name used for password logins. */
    @Override
    public String getUserId() {
        return userData.name;
    }

    /** ConfigOutlets.getSecretKey: the login cookie. */
    @Override
    public byte[] getSignature() {
        return userData.cookie;
    }

    /** ConfigOutlets.isLoggedIn: an account with a cookie is stored. */
    @Override
    public boolean isFirstLaunch() {
        return userData.uid != 0 && userData.hasCookie();
    }

    /** ConfigOutlets.setAutoLogin. */
    @Override
    public void setLogEnabled(boolean enabled) {
        putBoolean("autoLogin", enabled);
    }

    /** ConfigOutlets.setPushEnabled. */
    @Override
    public void setStatsEnabled(boolean enabled) {
        putBoolean("push", enabled);
    }

    /** ConfigOutlets.setSoundEnabled. */
    @Override
    public void setCrashReport(boolean enabled) {
        putBoolean("sound", enabled);
    }

    /** ConfigOutlets.setVibrateEnabled. */
    @Override
    public void setAutoUpdate(boolean enabled) {
        putBoolean("vibrate", enabled);
    }

    /** ConfigOutlets.setLocationEnabled. */
    @Override
    public void setPushEnabled(boolean enabled) {
        putBoolean("location", enabled);
    }

    /** ConfigOutlets.setContactSyncEnabled, read back by isEnabled. */
    @Override
    public void setTraceEnabled(boolean enabled) {
        putBoolean("contactSync", enabled);
    }

    /** ConfigOutlets.isSyncPending: whether contacts are synced. */
    @Override
    public boolean isEnabled() {
        return prefs.getBoolean("contactSync", true);
    }

    /** ConfigOutlets.setNotifyEnabled. */
    @Override
    public void setFirstLaunch(boolean enabled) {
        putBoolean("notify", enabled);
    }

    /** ConfigOutlets.setHideOnline. */
    @Override
    public void setWifiOnly(boolean enabled) {
        putBoolean("hideOnline", enabled);
    }

    /** ConfigOutlets.setAllowStranger, read back by isSilentMode (ConfigOutlets.isRegistered). */
    @Override
    public void setSilentMode(boolean enabled) {
        putBoolean("silentMode", enabled);
    }

    @Override
    public boolean isSilentMode() {
        return prefs.getBoolean("silentMode", false);
    }

    /** ConfigOutlets.setWifiOnly, read back by isPrivacyAccepted (ConfigOutlets.isOnline). */
    @Override
    public void setPrivacyAccepted(boolean enabled) {
        putBoolean("privacyAccepted", enabled);
    }

    @Override
    public boolean isPrivacyAccepted() {
        return prefs.getBoolean("privacyAccepted", false);
    }

    /** ConfigOutlets.setDataSaver, read back by isDarkMode (ConfigOutlets.isLoginAllowed). */
    @Override
    public void setDarkMode(boolean enabled) {
        putBoolean("darkMode", enabled);
    }

    @Override
    public boolean isDarkMode() {
        return prefs.getBoolean("darkMode", true);
    }

    /** ConfigOutlets.setDebugMode, read back by isVipUser (ConfigOutlets.isMessageSyncEnabled). */
    @Override
    public void setVipUser(boolean enabled) {
        putBoolean("vipUser", enabled);
    }

    @Override
    public boolean isVipUser() {
        return prefs.getBoolean("vipUser", true);
    }

    /** ConfigOutlets.setShowGuide, read back by isDebugBuild (ConfigOutlets.isTipsShown). */
    @Override
    public void setDebugBuild(boolean enabled) {
        putBoolean("debugBuild", enabled);
    }

    @Override
    public boolean isDebugBuild() {
        return prefs.getBoolean("debugBuild", true);
    }

    /** ConfigOutlets.setPrivacyAccepted, read back by isTestEnvironment (ConfigOutlets.isGuideShown). */
    @Override
    public void setTestEnvironment(boolean enabled) {
        putBoolean("testEnvironment", enabled);
    }

    @Override
    public boolean isTestEnvironment() {
        return prefs.getBoolean("testEnvironment", true);
    }

    /** ConfigOutlets.setReadReceipt, read back by isProxyEnabled (ConfigOutlets.isPrivacyAccepted). */
    @Override
    public void setProxyEnabled(boolean enabled) {
        putBoolean("proxyEnabled", enabled);
    }

    @Override
    public boolean isProxyEnabled() {
        return prefs.getBoolean("proxyEnabled", true);
    }

    /** ConfigOutlets.setTestMode. */
    @Override
    public void setDebugMode(boolean enabled) {
        putBoolean("debugMode", enabled);
    }

    /** ConfigOutlets.setShowTips. */
    @Override
    public void setAllowBackground(boolean enabled) {
        putBoolean("allowBackground", enabled);
    }

    /** ConfigOutlets.setTypingNotice. */
    @Override
    public void setAutoRefresh(boolean enabled) {
        putBoolean("autoRefresh", enabled);
    }

    /** ConfigOutlets.resetAccount. */
    @Override
    public void clearCache() {
        clearUserData(context);
    }

    /** ConfigOutlets.getFormattedPhone: the account's phone number. */
    @Override
    public String getLastUpdateTime() {
        long phone = userData.phoneNo;
        return phone == 0 ? "" : String.valueOf(phone);
    }

    /** ConfigOutlets.setUserId: the account's phone number. */
    @Override
    public void setLastUpdateTime(long value) {
        userData.phoneNo = value;
        userData.save();
    }

    /** ConfigOutlets.getNickname: the account name shown in the app. */
    @Override
    public String getAppName() {
        return userData.name;
    }

    /** ConfigOutlets.setAccountName. */
    @Override
    public void setServerUrl(String value) {
        userData.name = value;
        userData.save();
    }

    /** ConfigOutlets.getAvatarUrl: the user's nickname. */
    @Override
    public String getBuildNumber() {
        return userData.nickName;
    }

    /** ConfigOutlets.setAvatarUrl: the user's nickname. */
    @Override
    public void setUserId(String value) {
        userData.nickName = value;
        userData.save();
    }

    /** ConfigOutlets.getDisplayName: the bound email. */
    @Override
    public String getDeviceModel() {
        return prefs.getString("email", null);
    }

    /** ConfigOutlets.setDisplayName: the bound email. */
    @Override
    public void setAppKey(String value) {
        putString("email", value);
    }

    /** ConfigOutlets.getFlags: the account's flag bits. */
    @Override
    public int getPlatform() {
        return prefs.getInt("flags", 0);
    }

    /** ConfigOutlets.setFlags. */
    @Override
    public void setTimeout(int value) {
        prefs.edit().putInt("flags", value).commit();
    }

    /** ConfigOutlets.setEmail: the password the user set. */
    @Override
    public void setDeviceId(String value) {
        putString("password", value);
    }

    /** ConfigOutlets.getAuthCode: the extra info the lbs server sent at login. */
    @Override
    public String getConfigJson() {
        return userData.extraInfo;
    }

    /** ConfigOutlets.setLoginImsi. */
    @Override
    public void setLanguage(String value) {
        putString("imsi", value);
    }

    /** ConfigOutlets.setPushToken: the head icon url. */
    @Override
    public void setChannel(String value) {
        putString("avatar", value);
    }

    /** ConfigOutlets.getPushToken: the head icon url. */
    @Override
    public String getRegionCode() {
        return prefs.getString("avatar", null);
    }

    /** ConfigOutlets.getDeviceId: the user's gender. */
    @Override
    public String getBackupUrl() {
        return prefs.getString("gender", null);
    }

    /** ConfigOutlets.saveSecretKey: the user's gender. */
    @Override
    public void setRegion(String value) {
        putString("gender", value);
    }

    /** ConfigOutlets.getActivePhone. */
    @Override
    public long getCacheTimestamp() {
        return prefs.getLong("activePhone", 0);
    }

    /** ConfigOutlets.setActivePhone. */
    @Override
    public void setCacheExpiry(long value) {
        prefs.edit().putLong("activePhone", value).commit();
    }

    /** ConfigOutlets.getLastSyncTime. */
    @Override
    public long getExpireTime() {
        return prefs.getLong("activePhoneId", 0);
    }

    /** ConfigOutlets.setActivePhoneId. */
    @Override
    public void setUpdateInterval(long value) {
        prefs.edit().putLong("activePhoneId", value).commit();
    }

    /** ConfigOutlets.getAppVersion: the latest version the lbs version check reported. */
    @Override
    public AppVersion getLatestVersion() {
        return latestVersion;
    }

    @Override
    public ProxyInfo getProxyInfo() {
        return ProxyManager.getInstance().getProxyInfo(true);
    }

    /** ConfigOutlets.getClientType: this client's public ip as the lbs server saw it. */
    @Override
    public int getNetworkType() {
        return userData.clientIp;
    }
}
