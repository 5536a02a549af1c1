/*
 * Cuts a display name into pinyin tokens through PinyinConverter and builds from them the strings
 * stored for contact search and ordering. Only toPinyins needs a Context; the other methods work
 * on its output, and getPinyin and getSortPinyin chain the two steps.
 */
package com.yy.iheima.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Names as pinyin, for search and sorting. A name is cut into upper-case tokens (the lists file a
 * name under the first letter of its pinyin, 'A' to 'Z'): each Chinese character becomes its
 * pinyin ("张三" gives "ZHANG", "SAN"), each run of other letters and digits one token ("Bob Li"
 * gives "BOB", "LI"); spaces and signs only separate. From the tokens come the full pinyin
 * ("ZHANGSAN", the search column pinyin1), the initials ("ZS", pinyin2) and the sort key: the full
 * pinyin, with "{" in front when it doesn't start with a letter so that such names sort after Z.
 */
public final class PinyinUtils {
    /**
     * '{' comes right after 'z' in ASCII, so after every upper-case key in a plain string
     * comparison.
     */
    static final String NON_LETTER_PREFIX = "{";

    private PinyinUtils() {
    }

    public static String[] toPinyins(Context context, String name) {
        if (name == null) {
            return new String[0];
        }
        List<String> tokens = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String pinyin = PinyinConverter.toPinyin(context, c);
            // A character with no pinyin that is a letter or digit joins the current word, Chinese
            // characters missing from the table included; anything else ends the word first.
            if (pinyin == null && Character.isLetterOrDigit(c)) {
                word.append(Character.toUpperCase(c));
                continue;
            }
            // Flushing before adding the pinyin keeps the name's order: "A张" gives "A", "ZHANG";
            // "Bob 2" gives "BOB", "2".
            if (word.length() > 0) {
                tokens.add(word.toString());
                word.setLength(0);
            }
            if (pinyin != null) {
                // Locale.US keeps upper-casing independent of the device language.
                tokens.add(pinyin.toUpperCase(Locale.US));
            }
        }
        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /** All tokens joined: "ZHANGSAN"; "" for none. */
    public static String getPinyin1(String[] pinyins) {
        StringBuilder sb = new StringBuilder();
        if (pinyins != null) {
            for (String p : pinyins) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    /** The tokens' first letters: "ZS"; "" for none. */
    public static String getPinyin2(String[] pinyins) {
        StringBuilder sb = new StringBuilder();
        if (pinyins != null) {
            for (String p : pinyins) {
                if (p.length() > 0) {
                    sb.append(p.charAt(0));
                }
            }
        }
        return sb.toString();
    }

    /** The full pinyin of a name ("ZHANGSAN"), or the name itself when it gives no tokens. */
    public static String toFullPinyin(String[] pinyins, String name) {
        String full = getPinyin1(pinyins);
        // A name of only signs, like "!!", gives no tokens, so the name itself is returned.
        return full.length() > 0 ? full : (name == null ? "" : name);
    }

    public static String getPinyin(Context context, String name) {
        return getPinyin1(toPinyins(context, name));
    }

    /** The sort key made from a name's full pinyin ("ZHANGSAN"); null for an empty name. */
    public static String getSortName(String pinyin, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        // The raw name is the key only when the pinyin is empty. "2Pac" gives "2PAC", which
        // doesn't start with A to Z, so the key is "{2PAC".
        String key = (pinyin == null || pinyin.length() == 0 ? name : pinyin).toUpperCase(Locale.US);
        char first = key.charAt(0);
        return first >= 'A' && first <= 'Z' ? key : NON_LETTER_PREFIX + key;
    }

    /**
     * Null whenever the name is empty, even if tokens were passed.
     */
    public static String getSortPinyin(String[] pinyins, String name) {
        return getSortName(getPinyin1(pinyins), name);
    }

}
