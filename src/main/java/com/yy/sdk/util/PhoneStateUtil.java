/*
 * Reads the phone's country, subscriber id and screen density afresh on every call, with no cached
 * state. Country lookups try the SIM first and then the network, and return null when both are
 * empty. getDefaultCountryCode is the fallback: it takes the country from the language setting for
 * phones where the telephony values are empty. The paired names, such as getCountryIso, only
 * forward to these lookups.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The phone's SIM and network country, subscriber id and screen density. */
public final class PhoneStateUtil {
    private PhoneStateUtil() {
    }

    /**
     * The cast result can be null on a device without telephony, so every caller checks it before
     * use.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The ISO country of the SIM, else of the network the phone is on, upper-cased ("CN"); null
     * when the phone has neither.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return null;
        }
        String iso = tm.getSimCountryIso();
        // When the SIM iso is empty or null, the network's country is used instead: an empty SIM
        // value and a network value of "de" give "DE".
        if (TextUtils.isEmpty(iso)) {
            iso = tm.getNetworkCountryIso();
        }
        // Locale.US makes the upper-casing ignore the device locale, which matters for letters
        // such as the Turkish dotted i.
        return TextUtils.isEmpty(iso) ? null : iso.toUpperCase(Locale.US);
    }

    public static String getCountryIso(Context context) {
        return getCountryCode(context);
    }

    /** The country of the phone's language setting ("US" for en_US), for phones without a SIM. */
    public static String getDefaultCountryCode(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        // An empty country in the configured locale falls back to the JVM default locale's
        // country.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    public static String getFallbackCountryIso(Context context) {
        return getDefaultCountryCode(context);
    }

    /** The SIM's subscriber id, or null when there is no SIM or the app may not read it. */
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
