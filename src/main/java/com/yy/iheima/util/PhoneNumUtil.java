/*
 * Static phone-number helpers over libphonenumber. Nearly every public method goes through
 * clean(), which keeps digits and a leading + and turns a leading 00 into +. The result then goes
 * through parse(), which chooses between a reading in a region and a reading as calling code plus
 * number. That reading is rendered by e164(), toLong(), split() or the INTERNATIONAL format.
 * localRegion() refreshes a cached ISO code whenever it gets a context and otherwise returns the
 * last one seen; overloads that pass a null region to parse() skip the regional reading entirely.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.ShortNumberInfo;
import com.yy.sdk.util.AsyncTask;
import com.yy.sdk.util.TelephonyInfo;

import java.util.Locale;

/**
 * Phone numbers as the app keeps and shows them, on libphonenumber. The forms:
 * <ul>
 * <li>normalized: E.164, "+8613800138000" (normalizePhone and its other names);</li>
 * <li>long: the country calling code and the national number as one number, 8613800138000
 * (phoneToLong, parsePhoneNumber(String));</li>
 * <li>split: Pair("+86", "13800138000") (splitPhone, normalizeNumber, ...);</li>
 * <li>display: "+86 138 0013 8000" (formatPhone(Context, String) and its other names).</li>
 * </ul>
 * A number is read with "+" or "00" in front as international; digits alone are read in the
 * user's country, and when they make no valid number there, as calling code and number
 * ("8613800138000"). A "country code" here is the calling code ("86"); a region is ISO ("CN").
 */
public final class PhoneNumUtil {
    private static final String TAG = "PhoneNumUtil";

    public interface PhoneValidationCallback {
        void onValidated(boolean valid);
    }

    public enum YYPhoneNumberType {
        MOBILE, FIXED_LINE, OTHER, UNKNOWN
    }

    /**
     * Last region found by localRegion; shared across threads and guarded by the class lock that
     * both synchronized methods take.
     */
    private static String cachedRegion;

    private PhoneNumUtil() {
    }

    public static PhoneNumberUtil getPhoneNumberUtil() {
        return PhoneNumberUtil.getInstance();
    }

    public static ShortNumberInfo getShortNumberInfo() {
        return ShortNumberInfo.getInstance();
    }

    /** Forgets the user's region, after the login country changed. */
    public static synchronized void clearCache() {
        cachedRegion = null;
    }

    /**
     * The user's region (ISO): the country chosen at login, else the SIM's or the language's; the
     * last one found serves the calls that give no context.
     */
    static synchronized String localRegion(Context context) {
        // A null context, or a country without a code, keeps the previous region rather than
        // clearing it.
        if (context != null) {
            Country c = CountryManager.getCurrentCountry(context);
            if (c != null && !TextUtils.isEmpty(c.code)) {
                // Uppercased with a fixed locale so the code matches libphonenumber's region keys
                // whatever the device language.
                cachedRegion = c.code.toUpperCase(Locale.US);
            }
        }
        return cachedRegion;
    }

    // ---- reading ----

    /**
     * Only the digits, with a leading "+" kept; "00" in front becomes "+". Null for text with no
     * digits or with anything but digits, "+", blanks, dashes, dots and brackets ("*100#").
     */
    static String clean(String number) {
        if (number == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '+' && sb.length() == 0) {
                sb.append(c);
            } else if (" -.()\u00a0".indexOf(c) < 0) {
                return null;
            }
        }
        // The length must exceed 2 so that "00" alone stays digits. For example, "0086 138" gives
        // "+86138", while "00" gives "00".
        if (sb.length() > 2 && sb.charAt(0) == '0' && sb.charAt(1) == '0') {
            sb.replace(0, 2, "+");
        }
        // A lone + with no digits, such as "+ ( )", gives null.
        return sb.length() == 0 || (sb.length() == 1 && sb.charAt(0) == '+') ? null : sb.toString();
    }

    private static Phonenumber.PhoneNumber tryParse(String number, String region) {
        try {
            return getPhoneNumberUtil().parse(number, region);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** The number read as described at the top; null when it can't be read. */
    static Phonenumber.PhoneNumber parse(String number, String region) {
        String c = clean(number);
        if (c == null) {
            return null;
        }
        // A number with + needs no region, since the + marks where the calling code starts.
        if (c.startsWith("+")) {
            return tryParse(c, null);
        }
        PhoneNumberUtil util = getPhoneNumberUtil();
        // The regional reading comes first and is skipped when no region is known.
        Phonenumber.PhoneNumber local = region == null ? null : tryParse(c, region);
        if (local != null && util.isValidNumber(local)) {
            return local;
        }
        // Digits that are not valid in the region are retried as calling code plus number. In CN,
        // "8613800138000" is not a valid national number, so "+8613800138000" is tried and wins by
        // being valid.
        Phonenumber.PhoneNumber intl = tryParse("+" + c, null);
        // An invalid international reading is still returned when there was no regional reading at
        // all; otherwise the regional reading, valid or not, is preferred.
        if (intl != null && (util.isValidNumber(intl) || local == null)) {
            return intl;
        }
        return local;
    }

    static Phonenumber.PhoneNumber parse(Context context, String number) {
        return parse(number, localRegion(context));
    }

    private static String e164(Phonenumber.PhoneNumber n) {
        return n == null ? null : getPhoneNumberUtil().format(n, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    private static long toLong(Phonenumber.PhoneNumber n) {
        if (n == null) {
            return 0;
        }
        try {
            // Drops the + of E.164, so "+8613800138000" becomes 8613800138000; 0 stands for no
            // number.
            return Long.parseLong(e164(n).substring(1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Pair<String, String> split(Phonenumber.PhoneNumber n) {
        if (n == null) {
            return null;
        }
        // The second part is the national significant number, which has neither the calling code
        // nor a national trunk prefix.
        return new Pair<String, String>("+" + n.getCountryCode(),
                getPhoneNumberUtil().getNationalSignificantNumber(n));
    }

    // ---- normalized form ----

    /** "+8613800138000"; null when the text is no phone number. */
    public static String normalizePhone(Context context, String number) {
        return e164(parse(context, number));
    }

    public static String normalizePhone(String number) {
        return e164(parse(number, null));
    }

    /**
     * The number as the contact sync uploads it: normalized in the user's country ("+8613800138000"),
     * else without blanks, dashes and brackets (a leading "+" kept); null for no digits.
     */
    public static String cleanPhoneNum(Context context, String number) {
        String n = normalizePhone(context, number);
        // clean() is used only when parse() finds no reading at all; an invalid but parseable
        // number still comes back in E.164.
        return n != null ? n : clean(number);
    }

    /** The phone number bound to an account, as it can be dialled; empty when it is none. */
    public static String getBoundPhone(Context context, String number) {
        String n = normalizePhone(context, number);
        return n == null ? "" : n;
    }

    // ---- long form ----

    public static long phoneToLong(String number) {
        // No region is used, so digits without + or 00 are read as if they began with a calling
        // code.
        return toLong(parse(number, null));
    }

    public static long parsePhoneNumber(String number) {
        return phoneToLong(number);
    }

    /** A SIM's number read in the SIM's region; 0 when there is none or it is no valid number. */
    public static long parsePhone(Context context, String number, String simRegion) {
        if (TextUtils.isEmpty(number)) {
            return 0;
        }
        // The SIM's own region, when given, wins over the user's country; an empty SIM region
        // falls back to localRegion.
        String region = TextUtils.isEmpty(simRegion) ? localRegion(context) : simRegion.toUpperCase(Locale.US);
        Phonenumber.PhoneNumber n = parse(number, region);
        // Unlike phoneToLong, an invalid reading gives 0 here, so only a valid SIM number can
        // match.
        return n != null && getPhoneNumberUtil().isValidNumber(n) ? toLong(n) : 0;
    }

    // ---- split form ----

    /** Pair("+86", "13800138000"); null when the text is no phone number. */
    public static Pair<String, String> splitPhone(Context context, String number) {
        return split(parse(context, number));
    }

    public static Pair<String, String> splitPhone(Context context, long number) {
        // The long form is read back as international, so 8613800138000 gives Pair("+86",
        // "13800138000"); 0 or a negative value gives null.
        return number <= 0 ? null : split(parse("+" + number, null));
    }

    public static Pair<String, String> parsePhoneNumber(Context context, String number) {
        return splitPhone(context, number);
    }

    public static Pair<String, String> parsePhone(Context context, String number) {
        return splitPhone(context, number);
    }

    /** The number read in the given region (ISO, "SG"). */
    public static Pair<String, String> splitPhoneWithIso(String number, String region) {
        return split(parse(number, region == null ? null : region.toUpperCase(Locale.US)));
    }

    // ---- display form ----

    /** "+86 138 0013 8000"; the text as it was when it is no phone number. */
    public static String formatPhone(Context context, String number) {
        Phonenumber.PhoneNumber n = parse(context, number);
        // On failure the input itself is returned, which may be null or text containing letters.
        return n == null ? number
                : getPhoneNumberUtil().format(n, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /** The key a number is kept under in sets: its normalized form, else its digits. */
    public static String formatPhone(String number) {
        String n = normalizePhone(number);
        // No region is used, so the key does not depend on the user's country; text that clean()
        // rejects gives null.
        return n != null ? n : clean(number);
    }

    /** The number as the app keeps it (a call's cb_format_phone, an SMS address): normalized, else as it was. */
    public static String formatPhoneNumber(Context context, String number) {
        String n = normalizePhone(context, number);
        return n != null ? n : number;
    }

    /** A number without context: "+", "00" or the calling code in front. */
    public static String formatPhoneNumber(String number) {
        // Goes through localRegion(null), so the cached region is still used when one was set
        // earlier.
        return formatPhone(null, number);
    }

    /** The number read in the country given by its region ("CN") or calling code ("86"). */
    public static String formatPhoneNumber(Context context, String number, String country) {
        // A country argument wins; an empty country or an unknown calling code falls back to the
        // user's region.
        String region = regionOf(country);
        Phonenumber.PhoneNumber n = parse(number, region != null ? region : localRegion(context));
        return n == null ? number
                : getPhoneNumberUtil().format(n, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    private static String regionOf(String country) {
        if (TextUtils.isEmpty(country)) {
            return null;
        }
        // "+86" and "86" both give "CN" through the code's main region, while "sg" gives "SG"
        // without any check; digits too long for an int give null.
        String c = country.startsWith("+") ? country.substring(1) : country;
        if (TextUtils.isDigitsOnly(c)) {
            try {
                return getRegionCodeForCountryCode(Integer.parseInt(c));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return c.toUpperCase(Locale.US);
    }

    // ---- countries ----

    /** The calling code the number carries ("86" for "+86..." or "0086..."), else null. */
    public static String getCountryCode(String number) {
        String c = clean(number);
        // Only text written with + or 00 carries a code; bare digits give null even when they
        // begin with one.
        if (c == null || !c.startsWith("+")) {
            return null;
        }
        Phonenumber.PhoneNumber n = tryParse(c, null);
        return n == null ? null : String.valueOf(n.getCountryCode());
    }

    /** The user's calling code ("86"); null when the user's country is unknown. */
    public static String getCountryCode(Context context) {
        String region = localRegion(context);
        if (region == null) {
            return null;
        }
        int code = getPhoneNumberUtil().getCountryCodeForRegion(region);
        // libphonenumber returns 0 for a region it does not know.
        return code == 0 ? null : String.valueOf(code);
    }

    /** The main region (ISO) of a calling code: 86 gives "CN", 1 gives "US"; null when none. */
    public static String getRegionCodeForCountryCode(int countryCode) {
        String region = getPhoneNumberUtil().getRegionCodeForCountryCode(countryCode);
        // The non-geographic entity "001" and the unknown region "ZZ" both give null rather than a
        // pseudo-region.
        return PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY.equals(region) || "ZZ".equals(region) ? null : region;
    }

    /** The name of the country the number belongs to, in the app's language; null when unknown. */
    public static String queryRegion(Context context, String number) {
        Phonenumber.PhoneNumber n = parse(context, number);
        if (n == null) {
            return null;
        }
        String region = getPhoneNumberUtil().getRegionCodeForNumber(n);
        // getRegionCodeForNumber gives null for a number that matches no region; the main region
        // of its calling code is used instead.
        if (region == null) {
            region = getRegionCodeForCountryCode(n.getCountryCode());
        }
        String name = region == null ? null : CountryManager.getCountryName(context, region);
        return TextUtils.isEmpty(name) ? null : name;
    }

    // ---- checks ----

    public static boolean isValidNumber(Context context, String number) {
        Phonenumber.PhoneNumber n = parse(context, number);
        return n != null && getPhoneNumberUtil().isValidNumber(n);
    }

    /** A valid number with its calling code ("+6591234567"). */
    public static boolean isValidPhone(String number) {
        Phonenumber.PhoneNumber n = parse(number, null);
        return n != null && getPhoneNumberUtil().isValidNumber(n);
    }

    /** Text that can be dialled: digits with at most a leading "+" and separators, 3 digits or more. */
    public static boolean isPhoneNum(String number) {
        // The regex rejects dots before clean() runs, so "1.2.3" fails here even though clean()
        // accepts it; "(12) 3" passes.
        if (TextUtils.isEmpty(number) || !number.matches("\\+?[0-9 ()\\-]+")) {
            return false;
        }
        String c = clean(number);
        // The + is removed before counting, and a leading 00 has already become +. So "0012"
        // counts as 2 digits and fails, while "123" passes.
        return c != null && c.replace("+", "").length() >= 3;
    }

    /**
     * A Chinese fixed line dialled without its area code ("0086" or "+86" and 7 or 8 digits not
     * starting with 0 or 1): the area code must come from where the user is.
     */
    public static boolean needsLookup(String number) {
        String c = clean(number);
        // Works only on text already written with +86 or 0086; a bare national number gives false.
        if (c == null || !c.startsWith("+86")) {
            return false;
        }
        String national = c.substring(3);
        // "+86 2345 6789" has the national part "23456789", which is 8 digits and starts with
        // neither 0 nor 1, so it needs a lookup; a national part starting with 1 does not.
        return (national.length() == 7 || national.length() == 8)
                && national.charAt(0) != '0' && national.charAt(0) != '1';
    }

    public static YYPhoneNumberType getNumberType(Context context, String number) {
        Phonenumber.PhoneNumber n = parse(context, number);
        if (n == null) {
            return YYPhoneNumberType.UNKNOWN;
        }
        switch (getPhoneNumberUtil().getNumberType(n)) {
            case MOBILE:
            // A number libphonenumber cannot place as either fixed line or mobile is counted as
            // mobile.
            case FIXED_LINE_OR_MOBILE:
                return YYPhoneNumberType.MOBILE;
            case FIXED_LINE:
                return YYPhoneNumberType.FIXED_LINE;
            case UNKNOWN:
                return YYPhoneNumberType.UNKNOWN;
            default:
                return YYPhoneNumberType.OTHER;
        }
    }

    /** The subscriber id of the SIM whose number this is (a long-form number), else null. */
    public static String getImsiByPhone(Context context, String number) {
        // Both sides are compared in long form: the given number is read without a region, and
        // each SIM's number in that SIM's region.
        long phone = phoneToLong(number);
        if (phone == 0) {
            return null;
        }
        TelephonyInfo info = TelephonyInfo.getInstance(context);
        // SIM 1 is checked first, so when both SIMs report the same number its id is returned.
        if (parsePhone(context, info.getPhoneNumber1(), info.getCountryIso1()) == phone) {
            return info.getImsi1();
        }
        if (parsePhone(context, info.getPhoneNumber2(), info.getCountryIso2()) == phone) {
            return info.getImsi2();
        }
        return null;
    }

    /**
     * Checks the number in the background (a valid number, or a valid short number of the user's
     * region) and hands the answer to the callback on the main thread.
     */
    public static void checkNumber(Context context, String number, PhoneValidationCallback callback) {
        Phonenumber.PhoneNumber n = parse(context, number);
        // A readable number is passed on in E.164; otherwise the raw text goes to the task
        // unchanged.
        String phone = n != null ? e164(n) : number;
        // The region is read now, on the caller's thread, and a main-looper Handler is passed so
        // the answer can be posted back to the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PhoneValidationTask(phone, localRegion(context),
                new Handler(Looper.getMainLooper()), callback));
    }

}
