package com.yy.iheima.outlets;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.config.AppVersion;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.network.proxy.ProxyInfo;
import com.yy.sdk.util.ImsiCache;

/**
 * Static facade over the IConfig returned by YYGlobals.getConfig(). Every method follows one
 * pattern. A null config or a RemoteException never propagates; the method returns a fallback
 * instead. Callers therefore cannot tell a stored value that equals the fallback from a failed
 * call. YYServiceUnboundException is declared on each method and is left to propagate from
 * YYGlobals.getConfig().
 */
public class ConfigOutlets {

    /**
     * Returns 0 when there is no config or the remote call fails.
     */
    public static int getSavedUid() throws YYServiceUnboundException {
        int i = 0;
        // The config is fetched again on each call rather than cached, so every call sees the
        // current binding.
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getRetryCount();
            } catch (RemoteException e) {
                // The failure is only printed, and the fallback 0 is returned.
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Returns 0 on a null config or a remote failure, the same as the other int getters.
     */
    public static int getRegion() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Returns 0 on a null config or a remote failure.
     */
    public static int getNetworkType() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getCacheSize();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Returns null, not an empty string, on a null config or a remote failure, so callers must
     * null-check.
     */
    public static String getSessionKey() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getUserId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Returns null on a null config or a remote failure. Otherwise it returns whatever array the
     * remote side hands back.
     */
    public static byte[] getSecretKey() throws YYServiceUnboundException {
        byte[] bytes = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                bytes = config.getSignature();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Returns false on a null config or a remote failure.
     */
    public static boolean isLoggedIn() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isFirstLaunch();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The setters return true only when the remote call completed without a RemoteException. false
     * means either no config or a failed call.
     */
    public static boolean setAutoLogin(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setLogEnabled(enabled);
                // Set only after the remote call returns, so an exception leaves the result false.
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setPushEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setStatsEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setSoundEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setCrashReport(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setVibrateEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setAutoUpdate(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setLocationEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setPushEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setContactSyncEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setTraceEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setNotifyEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setFirstLaunch(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setHideOnline(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setWifiOnly(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setAllowStranger(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setSilentMode(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setWifiOnly(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setPrivacyAccepted(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setDataSaver(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setDarkMode(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setDebugMode(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setVipUser(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns false on a null config or a remote failure.
     */
    public static boolean isRegistered() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isSilentMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setTestMode(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setDebugMode(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true once the remote clearCache() call completes. false means no config or a remote
     * failure.
     */
    public static boolean resetAccount() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.clearCache();
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike the other String getters, this falls back to an empty string, never null, on both a
     * null config and a remote failure.
     */
    public static String getFormattedPhone() throws YYServiceUnboundException {
        String formattedPhone;
        IConfig config = YYGlobals.getConfig();
        if (config == null) {
            formattedPhone = "";
        } else {
            try {
                String lastUpdateTime = config.getLastUpdateTime();
                // The raw remote string goes through PhoneNumUtil.formatToKLPhoneNum before it is
                // returned. Whatever that formatter yields for a null or odd input is what callers
                // receive.
                formattedPhone = PhoneNumUtil.formatToKLPhoneNum(lastUpdateTime);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Keeps the empty-string fallback on failure, so callers can use isEmpty checks
                // without a null check.
                formattedPhone = "";
            }
        }
        return formattedPhone;
    }

    /**
     * Passes the long straight to the remote setter, with no range or zero check.
     */
    public static boolean setUserId(long value) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setLastUpdateTime(value);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static String getNickname() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getAppName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * The string is forwarded unchanged; a null or empty value is not rejected here.
     */
    public static boolean setAccountName(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setServerUrl(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static String getAvatarUrl() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getBuildNumber();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * The string is forwarded unchanged; returns true only if the remote call completed.
     */
    public static boolean setAvatarUrl(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setUserId(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static String getDisplayName() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getDeviceModel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * The string is forwarded unchanged; returns true only if the remote call completed.
     */
    public static boolean setDisplayName(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setAppKey(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0, meaning no bits set, on a null config or a remote failure.
     */
    public static int getFlags() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getPlatform();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Replaces the whole int remotely; no bits are merged with the previous value.
     */
    public static boolean setFlags(int i) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setTimeout(i);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Tests a single bit of the int from getPlatform(). Example: 0x21 & 0x20 is nonzero, so true;
     * 0x1F & 0x20 is 0, so false. A failed call yields false.
     */
    public static boolean hasPremiumFlag() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                if ((config.getPlatform() & 0x20) != 0) {
                    result = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The string is forwarded unchanged; returns true only if the remote call completed.
     */
    public static boolean setEmail(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setDeviceId(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static String getAuthCode() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getConfigJson();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * The IMSI is looked up locally before the config is fetched. That lookup runs, and is logged,
     * even when the config turns out to be null.
     */
    public static boolean setLoginImsi(Context context, long phone) throws YYServiceUnboundException {
        // The phone is converted with String.valueOf, so it has no leading zeros or plus sign. For
        // example, 8613800000000 becomes "8613800000000".
        String imsi = PhoneNumUtil.getImsiByPhone(context, String.valueOf(phone));
        Log.i("mark2", "setLoginIMSI,actual imsi:" + imsi);
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setLanguage(imsi);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Clears by storing an empty string rather than null, through the same setter that
     * setLoginImsi uses.
     */
    public static boolean clearLoginImsi() throws YYServiceUnboundException {
        Log.i("mark2", "clearLoginIMSI");
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setLanguage("");
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * These boolean getters default to true, not false, when there is no config or the remote call
     * fails.
     */
    public static boolean isLoginAllowed() throws YYServiceUnboundException {
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isDarkMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Defaults to true on a null config or a remote failure.
     */
    public static boolean isMessageSyncEnabled() throws YYServiceUnboundException {
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isVipUser();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Defaults to true on a null config or a remote failure.
     */
    public static boolean isTipsShown() throws YYServiceUnboundException {
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isDebugBuild();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Defaults to true on a null config or a remote failure.
     */
    public static boolean isGuideShown() throws YYServiceUnboundException {
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isTestEnvironment();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Defaults to true on a null config or a remote failure.
     */
    public static boolean isPrivacyAccepted() throws YYServiceUnboundException {
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isProxyEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true only if the remote setter completed.
     */
    public static boolean setShowTips(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setAllowBackground(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setShowGuide(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setDebugBuild(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setPrivacyAccepted(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setTestEnvironment(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setReadReceipt(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setProxyEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setTypingNotice(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setAutoRefresh(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Has no return value, so a missing config or a failed remote call is invisible to the caller.
     */
    public static void setPushToken(String str) throws YYServiceUnboundException {
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setChannel(str);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static String getPushToken() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getRegionCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static String getDeviceId() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getBackupUrl();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Always returns null, whether or not the remote call succeeded.
     */
    public static String saveSecretKey(String str) throws YYServiceUnboundException {
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setRegion(str);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns false on a null config or a remote failure.
     */
    public static boolean isSyncPending() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 on a null config or a remote failure, which is the same as the "no phone" value
     * that setActivePhone skips caching for.
     */
    public static long getActivePhone() throws YYServiceUnboundException {
        long phone = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                phone = config.getCacheTimestamp();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return phone;
    }

    /**
     * Caches the IMSI-to-phone mapping locally first, then stores the phone remotely. The local
     * cache is written even if the config is unavailable.
     */
    public static void setActivePhone(Context context, long phone) throws YYServiceUnboundException {
        IConfig config;
        // A zero phone skips the IMSI lookup and cache update but is still written remotely.
        if (phone != 0) {
            String imsi = PhoneNumUtil.getImsiByPhone(context, String.valueOf(phone));
            // An empty or null IMSI is not saved, so ImsiCache never receives a blank key from
            // here.
            if (!TextUtils.isEmpty(imsi)) {
                ImsiCache.getInstance(context).save(imsi, phone);
            }
        }
        Log.e("mark2", "setCurActivePhone:" + phone);
        config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setCacheExpiry(phone);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns 0 on a null config or a remote failure.
     */
    public static long getLastSyncTime() throws YYServiceUnboundException {
        long time = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                time = config.getExpireTime();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Has no return value, so failures are only printed. ActivePhoneCallback calls this after a
     * successful remote operation.
     */
    public static void setActivePhoneId(long phone) throws YYServiceUnboundException {
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setUpdateInterval(phone);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false on a null config or a remote failure.
     */
    public static boolean isOnline() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isPrivacyAccepted();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static AppVersion getAppVersion() throws YYServiceUnboundException {
        AppVersion appVersion = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                appVersion = config.getLatestVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return appVersion;
    }

    /**
     * Returns null on a null config or a remote failure.
     */
    public static ProxyInfo getProxyInfo() throws YYServiceUnboundException {
        ProxyInfo proxyInfo = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                proxyInfo = config.getProxyInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return proxyInfo;
    }

    /**
     * Returns 0 on a null config or a remote failure.
     */
    public static int getClientType() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getNetworkType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }
}
