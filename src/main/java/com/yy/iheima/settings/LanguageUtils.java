/*
 * Maps between the saved language index and a Locale, and decides at startup which language to
 * apply. A choice is pushed to the resources, LocaleConfig, the bound service and the preferences.
 * All state lives in the LanguageSettingPrefs preferences: the chosen index and the system
 * language seen last. For contact lists, getInitial folds a name's first char to a section letter.
 * Three Comparator classes share compareNames and differ only in the index they pass.
 */
package com.yy.iheima.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.yy.iheima.ipcoutlets.ServiceProxy;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.util.CountryManager;
import com.yy.iheima.util.LocaleConfig;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Locale helpers and name sorting for the five supported UI languages; the LANG_* values are the
 * indices persisted in preferences.
 */
public class LanguageUtils {

    /**
     * These values are stored in preferences and sent to the service, so renumbering them changes
     * the meaning of choices already saved.
     */
    public static final int LANG_EN = 0;
    public static final int LANG_ZH = 1;
    public static final int LANG_IN = 2;
    public static final int LANG_RU = 3;
    public static final int LANG_PT = 4;

    /**
     * The comparators hold no state, so one shared instance of each serves every caller through
     * comparatorFor.
     */
    private static RussianComparator russianComparator = new RussianComparator();
    private static PortugueseComparator portugueseComparator = new PortugueseComparator();
    private static DefaultComparator defaultComparator = new DefaultComparator();

    /**
     * Folds accented Latin initials to a plain ASCII letter so that, for example, "Émile" groups
     * under "E".
     */
    private static HashMap<String, String> initialMap = new HashMap<String, String>() {
        {
            // Values keep the case of their key, but getInitial upper-cases every result, so "é"
            // and "É" both end up in the E section. A key listed more than once keeps the value of
            // its last put.
            put("À", "A"); put("Á", "A"); put("Â", "A"); put("Ã", "A"); put("Ä", "A");
            put("Å", "A"); put("Æ", "A"); put("à", "a"); put("á", "a"); put("â", "a");
            put("ã", "a"); put("ä", "a"); put("å", "a"); put("æ", "a"); put("È", "E");
            put("É", "E"); put("Ê", "E"); put("Ë", "E"); put("è", "e"); put("é", "e");
            put("ê", "e"); put("ë", "e"); put("Ì", "I"); put("Í", "I"); put("Î", "I");
            put("Ï", "I"); put("ì", "i"); put("í", "i"); put("î", "i"); put("ï", "i");
            put("Ò", "O"); put("Ó", "O"); put("Ô", "O"); put("Õ", "O"); put("Ö", "O");
            put("Ø", "O"); put("Œ", "O"); put("ò", "o"); put("ó", "o"); put("ô", "o");
            put("õ", "o"); put("ö", "o"); put("ø", "o"); put("Ù", "U"); put("Ú", "U");
            put("Û", "U"); put("Ü", "U"); put("ù", "u"); put("ú", "u"); put("û", "u");
            put("ü", "u"); put("Ñ", "N"); put("ñ", "n"); put("Ç", "C"); put("ç", "c");
            put("ß", "S"); put("ð", "d"); put("Ð", "D"); put("Þ", "T"); put("þ", "t");
            put("Ý", "Y"); put("ý", "y"); put("ÿ", "y"); put("Ā", "A"); put("ā", "a");
            put("Ă", "A"); put("ă", "a"); put("Ą", "A"); put("ą", "a"); put("Ć", "C");
            put("ć", "c"); put("Ĉ", "C"); put("ĉ", "c"); put("Ċ", "C"); put("ċ", "c");
            put("Č", "C"); put("č", "c"); put("Ď", "D"); put("ď", "d"); put("Đ", "D");
            put("đ", "d"); put("Ē", "E"); put("ē", "e"); put("Ĕ", "E"); put("ĕ", "e");
            put("Ė", "E"); put("ė", "e"); put("Ę", "E"); put("ę", "e"); put("Ě", "E");
            put("ě", "e"); put("Ĝ", "G"); put("ĝ", "g"); put("Ğ", "G"); put("ğ", "g");
            put("Ġ", "G"); put("ġ", "g"); put("Ģ", "G"); put("ģ", "g"); put("Ĥ", "H");
            put("ĥ", "h"); put("Ħ", "H"); put("ħ", "h"); put("Ĩ", "I"); put("ĩ", "i");
            put("Ī", "I"); put("ī", "i"); put("Ĭ", "I"); put("ĭ", "i"); put("Į", "I");
            put("į", "i"); put("İ", "I"); put("İ", "i"); put("Ĳ", "I"); put("ĳ", "i");
            put("Ĵ", "J"); put("ĵ", "j"); put("Ķ", "K"); put("ķ", "k"); put("ĸ", "K");
            put("Ĺ", "L"); put("ĺ", "l"); put("Ļ", "L"); put("ļ", "l"); put("Ľ", "L");
            put("ľ", "l"); put("Ŀ", "L"); put("ŀ", "l"); put("Ł", "L"); put("ł", "l");
            put("Ń", "N"); put("ń", "n"); put("Ņ", "N"); put("ņ", "n"); put("Ň", "N");
            put("ň", "n"); put("ŉ", "n"); put("Ŋ", "N"); put("ŋ", "n"); put("Ō", "O");
            put("ō", "o"); put("Ŏ", "O"); put("ŏ", "o"); put("Ő", "O"); put("ő", "o");
            put("Œ", "O"); put("œ", "o"); put("Ŕ", "R"); put("ŕ", "r"); put("Ŗ", "R");
            put("ŗ", "r"); put("Ř", "R"); put("ř", "r"); put("Ś", "S"); put("ś", "s");
            put("Ŝ", "S"); put("ŝ", "s"); put("Ş", "S"); put("ş", "s"); put("Š", "S");
            put("š", "s"); put("Ţ", "T"); put("ţ", "t"); put("Ť", "T"); put("ť", "t");
            put("Ŧ", "T"); put("ŧ", "t"); put("Ũ", "U"); put("ũ", "u"); put("Ū", "U");
            put("ū", "u"); put("Ŭ", "U"); put("ŭ", "u"); put("Ů", "U"); put("ů", "u");
            put("Ű", "U"); put("ű", "u"); put("Ų", "U"); put("ų", "u"); put("Ŵ", "W");
            put("ŵ", "w"); put("Ŷ", "Y"); put("ŷ", "y"); put("Ÿ", "Y"); put("Ź", "Z");
            put("ź", "z"); put("Ż", "Z"); put("ż", "z"); put("Ž", "Z"); put("ž", "z");
        }
    };

    /**
     * Maps either case of a Cyrillic letter to its upper-case initial; Ё folds into Е and Й folds
     * into И.
     */
    private static HashMap<String, String> russianInitialMap = new HashMap<String, String>() {
        {
            // Keys are single chars, matching the one-char substring getInitial looks up. A
            // Cyrillic letter missing from this table finds nothing in initialMap either, so it is
            // grouped under "#".
            put("А", "А");  put("а", "А");  put("Б", "Б");  put("б", "Б");  put("В", "В");
            put("в", "В");  put("Г", "Г");  put("г", "Г");  put("Д", "Д");  put("д", "Д");
            put("Е", "Е");  put("е", "Е");  put("Ё", "Е");  put("ё", "Е");  put("Ж", "Ж");
            put("ж", "Ж");  put("З", "З");  put("з", "З");  put("И", "И");  put("и", "И");
            put("Й", "И");  put("й", "И");  put("К", "К");  put("к", "К");  put("Л", "Л");
            put("л", "Л");  put("М", "М");  put("м", "М");  put("Н", "Н");  put("н", "Н");
            put("О", "О");  put("о", "О");  put("П", "П");  put("п", "П");  put("Р", "Р");
            put("р", "Р");  put("С", "С");  put("с", "С");  put("Т", "Т");  put("т", "Т");
            put("У", "У");  put("у", "У");  put("Ф", "Ф");  put("ф", "Ф");  put("Х", "Х");
            put("х", "Х");  put("Ч", "Ч");  put("ч", "Ч");  put("Ц", "Ц");  put("ц", "Ц");
            put("Ш", "Ш");  put("ш", "Ш");  put("Щ", "Щ");  put("щ", "Щ");  put("Ъ", "Ъ");
            put("ъ", "Ъ");  put("Ы", "Ы");  put("ы", "Ы");  put("Ь", "Ь");  put("ь", "Ь");
            put("Э", "Э");  put("э", "Э");  put("Ю", "Ю");  put("ю", "Ю");  put("Я", "Я");
            put("я", "Я");
        }
    };

    /**
     * Sort rank of each Russian initial, in steps of 10; every value of russianInitialMap must
     * have an entry here, or compareNames unboxes null.
     */
    private static HashMap<String, Integer> russianOrderMap = new HashMap<String, Integer>() {
        {
            // Ranks are small multiples of 10, so compareNames can subtract them directly without
            // overflow. For example, В (30) minus А (10) gives 20, a positive result.
            put("А", 10);  put("Б", 20);  put("В", 30);  put("Г", 40);  put("Д", 50);
            put("Е", 60);  put("Ж", 70);  put("З", 80);  put("И", 90);  put("К", 100);
            put("Л", 110); put("М", 120); put("Н", 130); put("О", 140); put("П", 150);
            put("Р", 160); put("С", 170); put("Т", 180); put("У", 190); put("Ф", 200);
            put("Х", 210); put("Ц", 220); put("Ч", 230); put("Ш", 240); put("Щ", 250);
            put("Ы", 260); put("Ь", 270); put("Ъ", 280); put("Э", 290); put("Ю", 300);
            put("Я", 310);
        }
    };

    /**
     * Any index outside LANG_EN..LANG_PT, including the unset value -1, yields English.
     */
    public static Locale localeForIndex(int index) {
        // Each call builds a new Locale, so results must be compared with equals, as
        // isLanguageApplied does.
        Locale locale = new Locale("en");
        switch (index) {
            case LANG_EN:
                locale = new Locale("en");
                break;
            case LANG_ZH:
                // zh_CN maps back to LANG_ZH through indexForLocale, while a country-less zh would
                // map to LANG_EN.
                locale = new Locale("zh", "CN");
                break;
            case LANG_IN:
                // Java's Locale reports Indonesian as "in", the same code indexForLocale matches.
                locale = new Locale("in", "ID");
                break;
            case LANG_RU:
                // The country is part of the result, so a resource locale of plain "ru" does not
                // equal ru_RU in isLanguageApplied.
                locale = new Locale("ru", "RU");
                break;
            case LANG_PT:
                locale = new Locale("pt", "PT");
                break;
        }
        return locale;
    }

    /**
     * Unsupported languages map to LANG_EN; Chinese counts as LANG_ZH only with country CN, so
     * "zh-TW" gives LANG_EN.
     */
    public static int indexForLocale(Locale locale) {
        int index = 0;
        // Language matching is exact, on the lower-case code Locale returns, while the country
        // check ignores case. A bare zh also gives LANG_EN.
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language.compareTo("en") == 0) {
            index = LANG_EN;
        } else if (language.compareTo("zh") == 0) {
            index = "cn".equalsIgnoreCase(country) ? LANG_ZH : LANG_EN;
        } else if (language.compareTo("in") == 0) {
            index = LANG_IN;
        } else if (language.compareTo("ru") == 0) {
            index = LANG_RU;
        } else if (language.compareTo("pt") == 0) {
            index = LANG_PT;
        }
        return index;
    }

    /**
     * A locale is supported if it is English or maps to a non-English index, because
     * indexForLocale cannot tell real English from its fallback.
     */
    public static boolean isSupportedLocale(Locale locale) {
        String language = locale.getLanguage();
        // Example: fr fails both tests and is unsupported, en_GB passes the first test, and ru_RU
        // gives LANG_RU and passes the second.
        return language.compareTo("en") == 0 || indexForLocale(locale) != LANG_EN;
    }

    /**
     * Applies the system default language if it is one of the supported languages.
     */
    public static void applyDefaultLanguage(Context context) {
        // Nothing happens for an unsupported default, and resources and the saved index stay
        // untouched.
        Locale locale = Locale.getDefault();
        if (isSupportedLocale(locale)) {
            LanguageUtils.applyLanguage(context, indexForLocale(locale));
        }
    }

    /**
     * With no saved choice (-1) the language counts as applied; otherwise the current resource
     * locale must equal the chosen one exactly.
     */
    public static boolean isLanguageApplied(Context context) {
        // Example: a saved index of 3 needs the resource locale to equal ru_RU exactly, so plain
        // ru or ru_UA counts as not applied.
        int index = getSelectedIndex(context);
        if (index != -1) {
            Locale curLocale = context.getResources().getConfiguration().locale;
            Locale selectedLocale = localeForIndex(index);
            // A missing resource locale counts as not applied.
            if (curLocale == null || selectedLocale == null) {
                return false;
            }
            return curLocale.equals(selectedLocale);
        }
        return true;
    }

    /**
     * A change of system language since the last run overrides the saved choice when the new
     * language is supported; otherwise the saved index is reapplied, or the system locale's index
     * on first run.
     */
    public static void initLanguage(Context context) {
        String savedLanguage = getSavedSystemLanguage(context);
        // Set when the system language differs from the one stored; it decides whether the system
        // language overrides the user's saved choice.
        boolean saveSystemLanguageFlag = false;
        // An empty saved value means first launch, which is treated like a system language change.
        if (savedLanguage.compareToIgnoreCase("") == 0 ||
                savedLanguage.compareToIgnoreCase(Locale.getDefault().getLanguage()) != 0) {
            saveSystemLanguageFlag = true;
            // The new system language is stored before anything is applied, so a later launch with
            // the same system language keeps the user's saved choice.
            saveSystemLanguage(context, Locale.getDefault().getLanguage());
        }
        // Example: a user who picked Russian while the system was English keeps Russian on later
        // launches. If the system then switches to Portuguese, Portuguese is applied and replaces
        // the saved index. A switch to French leaves Russian in place.
        if (saveSystemLanguageFlag && isSupportedLocale(Locale.getDefault())) {
            applyLanguage(context, indexForLocale(Locale.getDefault()));
        } else {
            int index = getSelectedIndex(context);
            // With no saved choice and no override, the system locale's index is applied, which is
            // English for an unsupported system language.
            if (index == -1) {
                applyLanguage(context, indexForLocale(Locale.getDefault()));
            } else {
                applyLanguage(context, index);
            }
        }
    }

    /**
     * Updates the resource configuration, the static locale and the bound service, then persists
     * the index; the country cache is cleared last so it reloads with the new locale.
     */
    public static void applyLanguage(Context context, int index) {
        // An out-of-range index applies English but is still saved as given. isLanguageApplied
        // then compares against English, and comparatorFor falls back to the default rules.
        Locale locale = localeForIndex(index);
        // The current configuration object is changed in place and pushed back with
        // updateConfiguration; the display metrics go back unchanged.
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        config.locale = locale;
        context.getResources().updateConfiguration(config, dm);
        // LocaleConfig.locale is set on every call, whether or not the service is bound.
        LocaleConfig.locale = locale;
        // The service is told only when bound; the saved index still lets it be applied later.
        if (YYGlobals.isBound()) {
            ServiceProxy.setLanguage(index);
        }
        saveSelectedIndex(context, index);
        CountryManager.clearCache();
    }

    /**
     * -1 means the user never chose. initLanguage and isLanguageApplied branch on it, and the bind
     * screens send it as is to BindMailApi.
     */
    public static int getSelectedIndex(Context context) {
        return context.getSharedPreferences("LanguageSettingPrefs", 0).getInt(
                "language_selected_index", -1);
    }

    /**
     * commit writes synchronously, so the index is stored before applyLanguage goes on to clear
     * the country cache.
     */
    private static void saveSelectedIndex(Context context, int index) {
        SharedPreferences pref = context.getSharedPreferences("LanguageSettingPrefs", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("language_selected_index", index);
        editor.commit();
    }

    /**
     * With no saved choice this gives English, not the system locale.
     */
    public static Locale getSelectedLocale(Context context) {
        return localeForIndex(getSelectedIndex(context));
    }

    /**
     * The "" default is what initLanguage reads as a first run.
     */
    private static String getSavedSystemLanguage(Context context) {
        return context.getSharedPreferences("LanguageSettingPrefs", 0).getString(
                "language_system_lanstr", "");
    }

    private static void saveSystemLanguage(Context context, String languageStr) {
        SharedPreferences pref = context.getSharedPreferences("LanguageSettingPrefs", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("language_system_lanstr", languageStr);
        editor.commit();
    }

    /**
     * Only Russian and Portuguese have their own ordering; every other index uses the English
     * rules.
     */
    public static Comparator<String> comparatorFor(int index) {
        // Each comparator casts both arguments to String, so using one on other element types
        // throws ClassCastException.
        Comparator<String> comparator = defaultComparator;
        switch (index) {
        case LANG_EN:
            comparator = defaultComparator;
            break;
        case LANG_ZH:
            comparator = defaultComparator;
            break;
        case LANG_IN:
            comparator = defaultComparator;
            break;
        case LANG_RU:
            comparator = russianComparator;
            break;
        case LANG_PT:
            comparator = portugueseComparator;
            break;
        default:
            break;
        }
        return comparator;
    }

    /**
     * Tests only the first char of a non-null string; an empty string throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isAsciiInitial(String str) {
        boolean isAscii = false;
        if (str != null) {
            Character character = str.toCharArray()[0];
            String s = Character.toString(character);
            // The range is printable ASCII, space through tilde, so a tab, an accented letter or a
            // name starting with an emoji gives false.
            isAscii = s.matches("[\\u0020-\\u007E]+");
        }
        return isAscii;
    }

    public static boolean isCyrillicInitial(String str) {
        boolean isCyrillic = false;
        if (str != null) {
            // Only the first char counts, so a name that starts with a Cyrillic letter and goes on
            // in Latin still tests true.
            Character character = str.toCharArray()[0];
            String s = Character.toString(character);
            // The range covers the Cyrillic block and the Cyrillic Supplement.
            isCyrillic = s.matches("[\\u0400-\\u052F]+");
        }
        return isCyrillic;
    }

    public static boolean isLatinExtInitial(String str) {
        boolean isLatinExt = false;
        if (str != null) {
            Character character = str.toCharArray()[0];
            // For example, É (U+00C9) and Ā (U+0100) test true, while Ć (U+0106) and Ł (U+0141)
            // fall just outside and count as plain.
            String s = Character.toString(character);
            // Covers Latin-1 Supplement through part of Latin Extended-A, ending at ą.
            isLatinExt = s.matches("[\\u00A0-\\u0105]+");
        }
        return isLatinExt;
    }

    /**
     * Orders by initial first; ties go to script preference, then plain String order. A null name
     * sorts before a non-null name with the same initial.
     */
    private static int compareNames(String aName, String bName, int index) {
        int result = -1;
        String initialA = getInitial(aName, index);
        String initialB = getInitial(bName, index);
        // Example in Portuguese: "Émile" and "Eva" both fold to E, so the tie rules below decide,
        // and the accented É puts "Émile" first.
        if (initialA.compareToIgnoreCase(initialB) == 0) {
            if (index == LANG_RU) {
                boolean isCyrillicA = isCyrillicInitial(aName);
                boolean isCyrillicB = isCyrillicInitial(bName);
                // For Russian, Cyrillic names come before Latin names that share a folded initial.
                if (isCyrillicA != isCyrillicB) {
                    return isCyrillicA ? -1 : 1;
                }
            }
            // For Indonesian and Portuguese, accented initials sort before plain ones that share a
            // folded initial.
            if (index == LANG_IN || index == LANG_PT) {
                boolean isLatinExtA = isLatinExtInitial(aName);
                boolean isLatinExtB = isLatinExtInitial(bName);
                if (isLatinExtA != isLatinExtB) {
                    return isLatinExtA ? -1 : 1;
                }
            }
            // Case and code points decide these ties, so "Anna" comes before "anna".
            if (aName != null && bName != null) {
                return aName.compareTo(bName);
            }
            // A null name gets "#" as its initial, so it only ties with names whose initial is
            // also "#".
            return aName != null ? 1 : -1;
        }
        // Example: "Юрий" against "Ярослав" gives 300 minus 310, which is -10, so Юрий comes
        // first. "Anna" against "Борис" skips the ranks, and the script rule puts Борис first.
        if (index == LANG_RU) {
            boolean isCyrillicA = isCyrillicInitial(aName);
            boolean isCyrillicB = isCyrillicInitial(bName);
            if (isCyrillicA && isCyrillicB) {
                // Alphabet rank comes from the map instead of code points, so letters like Ъ and Ь
                // follow the listed order.
                Integer order1 = russianOrderMap.get(initialA);
                Integer order2 = russianOrderMap.get(initialB);
                // A Cyrillic name whose initial fell to "#" has no rank here. It falls through to
                // the plain comparison, where "#" sorts before every letter.
                if (order1 != null && order2 != null) {
                    return order1 - order2;
                }
            }
            // For Russian, any Cyrillic name sorts before any non-Cyrillic one.
            if (isCyrillicA != isCyrillicB) {
                return isCyrillicA ? -1 : 1;
            }
        }
        // This compares code points, so "#" and "@" sort before "A" while "[", "^", "{" and "~"
        // sort after "Z".
        return initialA.compareTo(initialB);
    }

    /**
     * Returns the grouping letter for the first char: a listed symbol as is, else the mapped
     * letter, else "#". A null input gives "#" and an empty string throws.
     */
    public static String getInitial(String str, int index) {
        if (str != null) {
            // substring takes one UTF-16 unit, so a name that starts with a surrogate pair matches
            // no table and gets "#".
            String source = str.substring(0,  1);
            HashSet<String> englishInitialNames = new HashSet<String>() {
                {
                    add("!");
                    add("@");
                    add("#");
                    add("$");
                    add("%");
                    add("^");
                    add("&");
                    add("*");
                    add("(");
                    add(")");
                    add("[");
                    add("]");
                    add("{");
                    add("}");
                    add("?");
                    add("~");
                    add("+");
                }
            };
            // These symbols head their own sections rather than joining "#"; for example, "+Bob"
            // gets "+".
            if (englishInitialNames.contains(source)) {
                return source;
            }
            String initial = null;
            // An unknown index skips the tables, so "É" gives "#" while plain ASCII letters still
            // get their own section.
            switch (index) {
            case LANG_EN:
                initial = initialMap.get(source);
                break;
            case LANG_ZH:
                initial = initialMap.get(source);
                break;
            case LANG_IN:
                initial = initialMap.get(source);
                break;
            case LANG_RU:
                // Russian tries Cyrillic first, then falls back to the Latin fold.
                initial = russianInitialMap.get(source);
                if (initial == null) {
                    initial = initialMap.get(source);
                }
                break;
            case LANG_PT:
                initial = initialMap.get(source);
                break;
            default:
                break;
            }
            // Plain ASCII letters are their own initial; the section lists are upper-case, so
            // every initial is given in upper case. Other unmapped chars fall into the "#" group.
            if (initial == null && source.matches("[A-Za-z]")) {
                initial = source;
            }
            if (initial != null) {
                // Example: "émile" maps to "e" and returns "E", "ß" returns "S", and in Russian
                // "б" returns "Б". Locale.ENGLISH keeps "i" from turning into a dotted capital
                // under a Turkish default locale.
                return initial.toUpperCase(Locale.ENGLISH);
            }
        }
        return "#";
    }

    /**
     * compare casts both arguments to String and forwards them; compareStrings is the typed entry
     * for callers that already hold Strings.
     */
    public static class DefaultComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;
            return compareStrings(str1, str2);
        }
        public int compareStrings(String aName, String bName) {
            return compareNames(aName, bName, LANG_EN);
        }
    }

    /**
     * Same shape as DefaultComparator, but it passes LANG_RU, which turns on Cyrillic ranking and
     * the rule that Cyrillic names come first.
     */
    public static class RussianComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;
            return compareStrings(str1, str2);
        }

        public int compareStrings(String aName, String bName) {
            return compareNames(aName, bName, LANG_RU);
        }
    }

    /**
     * Passes LANG_PT, so accented Latin initials come before plain ones that share a folded
     * letter.
     */
    public static class PortugueseComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            String str1 = (String) o1;
            String str2 = (String) o2;
            return compareStrings(str1, str2);
        }

        public int compareStrings(String aName, String bName) {
            return compareNames(aName, bName, LANG_PT);
        }
    }

}
