/*
 * Loads country entries from raw XML resources and answers lookups by country code or by dial
 * code. parseCountries and findCountryByCode read the same XML layout, taking attributes by
 * position and resolving each display name through a string resource. Three pieces of static state
 * exist: the lazily parsed countries list used by the name lookups, a small LRU cache used by
 * findCountryByCode, and the memoized currentCountry, which saveCountryCode clears and
 * getCurrentCountry recomputes on its next call. getCountries and getHotCountries parse afresh on
 * every call and never touch the static list.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.yy.iheima.R;
import com.yy.sdk.util.PhoneStateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryManager {
    /**
     * Filled lazily by getCountryName and getCountryNamesByCode and replaced by reloadCountries.
     * It stays null when parsing fails, so the next lookup tries again.
     */
    private static ArrayList<Country> countries = null;

    public static ArrayList<Country> getCountries(Context context) {
        return parseCountries(context, R.raw.countries);
    }

    public static ArrayList<Country> getHotCountries(Context context) {
        return parseCountries(context, R.raw.hot_countries);
    }

    /**
     * Returns null on any XML, IO or null-pointer failure rather than a partial list. The local
     * countries variable shadows the static field, which this method never sets.
     */
    private static ArrayList<Country> parseCountries(Context context, int refid) {
        InputStream is = null;
        ArrayList<Country> countries = null;

        try {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            is = resources.openRawResource(refid);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            countries = new ArrayList<Country>();

            String drawable = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG
                        && parser.getName().equals("country")) {
                    // Attributes are read by position: 0 is the code, 1 the name reference, 2 the
                    // dial code and 4 the prefixes, while 3 is unused. Only the text after the
                    // first '/' is kept, so "a/b" gives "b"; a value with no '/' is kept whole
                    // because indexOf returns -1.
                    drawable = parser.getAttributeValue(1);
                    drawable = drawable.substring(drawable.indexOf('/') + 1);
                    int resourceId = resources.getIdentifier(drawable, "string", packageName);
                    String countryName = null;

                    try {
                        // If the name can't be resolved, getText throws and only this entry is
                        // skipped, not the whole parse.
                        countryName = resources.getText(resourceId).toString();
                    } catch (Exception e) {
                        continue;
                    }

                    String code = parser.getAttributeValue(0);
                    String dialcode = parser.getAttributeValue(2);
                    String prefixs = parser.getAttributeValue(4);
                    Country country = new Country(code, countryName, dialcode, prefixs);
                    countries.add(country);
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            countries = null;
        } catch (IOException e) {
            e.printStackTrace();
            countries = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            countries = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return countries;
    }

    private static Country currentCountry = null;

    /**
     * Tries the saved code, then PhoneStateUtil.getCountryCode, then
     * PhoneStateUtil.getDefaultCountryCode, stopping at the first non-empty one. The result is
     * kept until saveCountryCode clears it or setCurrentCountry replaces it, and this includes the
     * shared empty Country returned by a failed lookup.
     */
    public static Country getCurrentCountry(Context ctx) {
        if (currentCountry == null) {
            String code = getSavedCountryCode(ctx);
            if (TextUtils.isEmpty(code)) {
                code = PhoneStateUtil.getCountryCode(ctx);
            }
            if (TextUtils.isEmpty(code)) {
                code = PhoneStateUtil.getDefaultCountryCode(ctx);
            }
            currentCountry = findCountryByCode(ctx, code);
        }
        return currentCountry;
    }

    /**
     * A null argument is ignored, so this method can't clear the memoized country.
     */
    public static void setCurrentCountry(Country country) {
        if (country != null) {
            currentCountry = country;
        }
    }

    public static void reloadCountries(Context ctx) {
        if (countries != null) {
            countries.clear();
        }
        countries = parseCountries(ctx, R.raw.countries);
    }

    /**
     * Compares simCode with Country.code ignoring case. Returns "" when nothing matches or when
     * the list could not be parsed.
     */
    public static String getCountryName(Context context, String simCode) {
        if (countries == null) {
            countries = parseCountries(context, R.raw.countries);
        }
        if (countries != null) {
            Iterator<Country> it = countries.iterator();
            while (it.hasNext()) {
                Country c = it.next();
                if (c.code.equalsIgnoreCase(simCode)) {
                    return c.name;
                }
            }
        }
        return "";
    }

    /**
     * When the country has prefixes, only they are compared and dialCode is ignored: codes
     * ["201","202"] matches "202". A country with an empty codes list matches only on its
     * dialCode. Returns the country name or "".
     */
    public static String getNameForCode(Country country, String parsedDialCode) {
        int size = country.codes.size();
        if (size > 0) {
            Iterator<String> itr = country.codes.iterator();
            while (itr.hasNext()) {
                if (itr.next().equalsIgnoreCase(parsedDialCode)) {
                    return country.name;
                }
            }
        } else if (country.dialCode.equalsIgnoreCase(parsedDialCode)) {
            return country.name;
        }
        return "";
    }

    public static String getCountryNamesByCode(Context context, String parsedDialCode) {
        if (countries == null) {
            countries = parseCountries(context, R.raw.countries);
        }
        if (countries != null) {

            // For dial code "1", every matching name is collected and joined with '/', so matches
            // A and B give "A/B". Any other dial code returns the first match in file order.
            if (parsedDialCode.equalsIgnoreCase("1")) {
                StringBuilder sb = new StringBuilder();
                for (Country c : countries) {
                    String s = getNameForCode(c, parsedDialCode);
                    if (s.length() > 0) {
                        if (sb.length() > 0) {
                            sb.append("/");
                        }
                        sb.append(c.name);
                    }
                }

                return sb.toString();
            } else {
                for (Country c : countries) {
                    String s = getNameForCode(c, parsedDialCode);
                    if (s.length() > 0) {
                        return s;
                    }
                }

                return "";
            }
        }
        return "";
    }

    /**
     * Holds up to 8 found countries keyed by code. Misses are never stored, so an unknown code
     * rescans the XML on every call.
     */
    private static android.support.v4.util.LruCache<String, Country> countryCache = new android.support.v4.util.LruCache<String, Country>(
            8);

    public static void clearCache() {
        countryCache.evictAll();
    }

    /**
     * Shared result for codes with no match. Its "0" prefix string leaves codes empty.
     */
    private static Country emptyCountry = new Country("", "", "", "0");

    /**
     * On a cache miss, streams the XML and stops at the first entry whose code equals simCode
     * exactly; this match is case-sensitive, unlike getCountryName. That entry is cached and
     * returned. Reaching the end of the file, or any parse failure, returns emptyCountry rather
     * than null.
     */
    public static Country findCountryByCode(Context context, String simCode) {
        Country country = countryCache.get(simCode);
        if (country == null) {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            InputStream is = resources.openRawResource(R.raw.countries);
            String drawable = null;

            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(is, null);

                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG
                            && parser.getName().equals("country")) {
                        drawable = parser.getAttributeValue(1);
                        drawable = drawable.substring(drawable.indexOf('/') + 1);
                        int resourceId = resources.getIdentifier(drawable, "string", packageName);
                        String countryName = null;

                        try {
                            countryName = resources.getText(resourceId).toString();
                        } catch (Exception e) {
                            continue;
                        }

                        String code = parser.getAttributeValue(0);
                        if (code.equals(simCode)) {
                            String dialcode = parser.getAttributeValue(2);
                            String prefixs = parser.getAttributeValue(4);
                            Country c = new Country(code, countryName, dialcode, prefixs);
                            countryCache.put(code, c);
                            return c;
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            country = emptyCountry;
        }
        return country;
    }

    public static void saveCountryCode(Context context, String originalString) {
        // Clearing currentCountry first makes the next getCurrentCountry read the newly saved
        // code. commit writes synchronously before returning.
        currentCountry = null;
        SharedPreferences pref = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEdit = pref.edit();
        prefEdit.putString("country_code", originalString);
        prefEdit.commit();
    }

    public static String getSavedCountryCode(Context context) {
        SharedPreferences pref = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return pref.getString("country_code", "");
    }
}
