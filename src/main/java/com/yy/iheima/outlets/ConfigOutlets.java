/*
 * Static helpers over the IConfig object from YYGlobals.getConfig(). Each method fetches the
 * config afresh, makes its remote call, and turns a missing config or a RemoteException into a
 * fallback value instead of an exception. Getters fall back to 0, null, false, or, for several
 * privacy and search switches, true. Setters that return a boolean return true only when the
 * remote call came back without throwing. A few methods add local work: formatting the phone,
 * looking up and caching a SIM IMSI for a phone, or testing one flag bit.
 * YYServiceUnboundException is declared and not caught, so it reaches the caller.
 */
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

public class ConfigOutlets {

    /**
     * Returns 0 both when there is no config and when the remote call throws, so a 0 result cannot
     * be told apart from a stored value of 0.
     */
    public static int getAppId() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getAppId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * Same fallback rule as getAppId: 0 covers a missing config and a failed call alike.
     */
    public static int getUid() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getUid();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * 0 on a missing config or a RemoteException, with the same ambiguity as the other int getters
     * here.
     */
    public static int getNetworkType() throws YYServiceUnboundException {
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

    /**
     * Falls back to null, not an empty array. On success the array is whatever the remote call
     * returned, so callers must handle null before reading its length.
     */
    public static byte[] getCookie() throws YYServiceUnboundException {
        byte[] bytes = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                bytes = config.getCookie();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * false on any failure, so a missing config or a broken remote call reads the same as being
     * logged out.
     */
    public static boolean isLoggedIn() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isLoggedIn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The boolean reports only that setMessageNotifyEnabled returned without a RemoteException,
     * not that the stored value changed. The same holds for each boolean setter in this class.
     */
    public static boolean setMessageNotifyEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setMessageNotifyEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets the ring switch for single messages. setGroupMessageRingEnabled below sets the group
     * counterpart separately, so changing one leaves the other as it was.
     */
    public static boolean setMessageRingEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setMessageRingEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setGroupMessageRingEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setGroupMessageRingEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Vibrate counterpart of setMessageRingEnabled. The group vibrate switch is set by its own
     * method.
     */
    public static boolean setMessageVibrateEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setMessageVibrateEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setGroupMessageVibrateEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setGroupMessageVibrateEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Only writes the switch. isContactSyncEnabled reads it back with a false fallback.
     */
    public static boolean setContactSyncEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setContactSyncEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setShowMessageDetail(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setShowMessageDetail(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Like the other setters, a missing config returns false without attempting the call.
     */
    public static boolean setNightMode(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setNightMode(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setSaveDataFlow(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setSaveDataFlow(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The one-to-one and group media call switches are separate remote values, each with its own
     * setter.
     */
    public static boolean set1v1MediaCallEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.set1v1MediaCallEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setGroupMediaCallEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setGroupMediaCallEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setKeypadToneEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setKeypadToneEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setProximitySensorEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setProximitySensorEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Falls back to false, so an unreachable config reads as no group sync pending.
     */
    public static boolean isGroupSyncPending() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isGroupSyncPending();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Pairs with isGroupSyncPending. The flag is only changed when a caller writes it here.
     */
    public static boolean setGroupSyncPending(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setGroupSyncPending(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns true once the remote clear() call completes. false means no config or a remote
     * failure.
     */
    public static boolean resetAccount() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                // clear() is the only work done. Local state such as the ImsiCache entries written
                // by setActivePhone is not touched here.
                config.clear();
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike getPhone, which returns the raw stored string or null, this method returns the
     * formatted form and uses an empty string for a missing config or a failed call.
     */
    public static String getFormattedPhone() throws YYServiceUnboundException {
        String formattedPhone;
        IConfig config = YYGlobals.getConfig();
        if (config == null) {
            formattedPhone = "";
        } else {
            try {
                String phoneNo = config.getPhoneNo();
                // The raw remote string goes through PhoneNumUtil.formatPhoneNumber before it is
                // returned. Whatever that formatter yields for a null or odd input is what callers
                // receive.
                formattedPhone = PhoneNumUtil.formatPhoneNumber(phoneNo);
            } catch (RemoteException e) {
                e.printStackTrace();
                // Set to "" so the failure path returns the same value as the no-config path.
                formattedPhone = "";
            }
        }
        return formattedPhone;
    }

    /**
     * Takes the number as a long. setLoginPhone parses its String argument into this form before
     * calling.
     */
    public static boolean setPhoneNo(long value) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setPhoneNo(value);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * null when there is no config or the call fails; otherwise the stored name as returned, which
     * may itself be null.
     */
    public static String getUserName() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getUserName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static boolean setUserName(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setUserName(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same null fallback as getUserName.
     */
    public static String getNickName() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getNickName();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * The string is passed through unchecked, so null or empty values go to the remote side as
     * given.
     */
    public static boolean setNickName(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setNickName(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * null on a missing config or a remote failure.
     */
    public static String getEmail() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getEmail();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static boolean setEmail(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setEmail(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Falls back to 0. Any bit tested on that fallback reads as unset, and a caller that writes it
     * back through setFlags would store 0.
     */
    public static int getFlags() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getFlags();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * The int is sent as given, with no masking. To change one bit without touching the others,
     * read getFlags, adjust the bit, then write the result here.
     */
    public static boolean setFlags(int i) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setFlags(i);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Tests a single bit of the int from getFlags(). Example: 0x21 & 0x20 is nonzero, so true;
     * 0x1F & 0x20 is 0, so false. A failed call yields false.
     */
    public static boolean isPasswordSet() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                if ((config.getFlags() & 0x20) != 0) {
                    result = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The password string goes straight to the remote config, with no local check or
     * transformation.
     */
    public static boolean setPassword(String str) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setPassword(str);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * null on a missing config or a remote failure.
     */
    public static String getAuthCode() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getAuthCode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Looks up the IMSI for the phone's decimal string before checking the config, so the lookup
     * runs even when the config is null. Whatever it returns, including null or empty, is stored
     * as is.
     */
    public static boolean setLoginImsi(Context context, long phone) throws YYServiceUnboundException {
        String imsi = PhoneNumUtil.getImsiByPhone(context, String.valueOf(phone));
        // Logs the looked-up IMSI value under the "mark2" tag on every call.
        Log.i("mark2", "setLoginIMSI,actual imsi:" + imsi);
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setLoginImsi(imsi);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Clears by storing an empty string rather than null, through the same remote setter that
     * setLoginImsi uses.
     */
    public static boolean clearLoginImsi() throws YYServiceUnboundException {
        Log.i("mark2", "clearLoginIMSI");
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setLoginImsi("");
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Defaults to true, unlike most getters here, so a missing config or a failed call reports
     * that a check is needed. isSearchByPhoneEnabled, isSearchByIdEnabled, isRecommendEnabled and
     * isShowMyPhoneEnabled also default to true.
     */
    public static boolean isBuddyCheckNeeded() throws YYServiceUnboundException {
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isBuddyCheckNeeded();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isSearchByPhoneEnabled() throws YYServiceUnboundException {
        // Returns true when the state cannot be read.
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isSearchByPhoneEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isSearchByIdEnabled() throws YYServiceUnboundException {
        // Returns true when the state cannot be read.
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isSearchByIdEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isRecommendEnabled() throws YYServiceUnboundException {
        // Returns true when the state cannot be read.
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isRecommendEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isShowMyPhoneEnabled() throws YYServiceUnboundException {
        // Returns true when the state cannot be read.
        boolean result = true;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isShowMyPhoneEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The setters for these switches still return false on failure, while their getters return
     * true on failure.
     */
    public static boolean setShowMyPhoneEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setShowMyPhoneEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Writes the value that isBuddyCheckNeeded reads back with a true fallback.
     */
    public static boolean setBuddyCheckNeeded(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setBuddyCheckNeeded(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setSearchByPhoneEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setSearchByPhoneEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setSearchByIdEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setSearchByIdEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean setRecommendEnabled(boolean enabled) throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setRecommendEnabled(enabled);
                result = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns nothing, so a caller cannot tell whether the URL reached the config.
     */
    public static void setHeadIconUrl(String str) throws YYServiceUnboundException {
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setHeadIconUrl(str);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * null on a missing config or a remote failure.
     */
    public static String getHeadIconUrl() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getHeadIconUrl();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public static String getGender() throws YYServiceUnboundException {
        String str = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                str = config.getGender();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Returns null on every path, whether or not the remote call succeeded, so the return value
     * carries no status.
     */
    public static String setGender(String str) throws YYServiceUnboundException {
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setGender(str);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Defaults to false, unlike the search and privacy switches above that default to true.
     */
    public static boolean isContactSyncEnabled() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isContactSyncEnabled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 0 on failure. setActivePhone treats 0 as a value for which no IMSI is cached.
     */
    public static long getActivePhone() throws YYServiceUnboundException {
        long phone = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                phone = config.getActivePhone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return phone;
    }

    /**
     * For a nonzero phone, the SIM IMSI is looked up first and, if it is nonempty, saved in
     * ImsiCache against the phone. Phone 0 skips the cache and goes straight to the remote call.
     * The cache write happens even when the config then turns out to be null, and no result is
     * returned.
     */
    public static void setActivePhone(Context context, long phone) throws YYServiceUnboundException {
        IConfig config;
        if (phone != 0) {
            String imsi = PhoneNumUtil.getImsiByPhone(context, String.valueOf(phone));
            if (!TextUtils.isEmpty(imsi)) {
                ImsiCache.getInstance(context).save(imsi, phone);
            }
        }
        // Logs every call at error level, 0 included.
        Log.e("mark2", "setCurActivePhone:" + phone);
        config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setActivePhone(phone);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A separate remote value from getActivePhone, with the same 0 fallback.
     */
    public static long getActivePhoneId() throws YYServiceUnboundException {
        long phone = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                phone = config.getActivePhoneId();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return phone;
    }

    /**
     * Unlike setActivePhone, this writes only the remote value, with no IMSI lookup or cache
     * write. ActivePhoneCallback calls it after a successful operation.
     */
    public static void setActivePhoneId(long phone) throws YYServiceUnboundException {
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                config.setActivePhoneId(phone);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * false when the state is unknown, so a missing config reads as offline.
     */
    public static boolean isOnline() throws YYServiceUnboundException {
        boolean result = false;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                result = config.isOnline();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * null on a missing config or a remote failure, so callers must handle null.
     */
    public static AppVersion getLatestVersion() throws YYServiceUnboundException {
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
     * null on a missing config or a remote failure.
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
     * The int is returned exactly as the remote side gives it, with 0 on failure.
     */
    public static int getClientIp() throws YYServiceUnboundException {
        int i = 0;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                i = config.getClientIp();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return i;
    }

    /**
     * The logged-in phone number as stored, unformatted; null on a null config or a remote failure.
     */
    public static String getPhone() throws YYServiceUnboundException {
        String phone = null;
        IConfig config = YYGlobals.getConfig();
        if (config != null) {
            try {
                phone = config.getPhoneNo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return phone;
    }

    /**
     * Plain alias of getPhone, so it shares the unformatted value and the null fallback.
     */
    public static String getUserPhoneNumber() throws YYServiceUnboundException {
        return getPhone();
    }

    /**
     * Stores the phone a login succeeded with, and the IMSI of the SIM that holds it. A phone that
     * is no number is not stored.
     */
    public static boolean setLoginPhone(Context context, String phone) throws YYServiceUnboundException {
        long phoneNo;
        try {
            // Example: "0123" parses to 123, so a leading zero is lost, while "+1 23" throws
            // NumberFormatException and the method returns false with nothing stored.
            phoneNo = Long.parseLong(phone);
        } catch (NumberFormatException e) {
            return false;
        }
        // The && short-circuits. If setPhoneNo fails, the IMSI is neither looked up nor stored. If
        // it succeeds and setLoginImsi fails, the phone stays stored and the method still returns
        // false.
        return setPhoneNo(phoneNo) && setLoginImsi(context, phoneNo);
    }
}
