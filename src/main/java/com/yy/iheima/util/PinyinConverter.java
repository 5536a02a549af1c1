/*
 * Turns single Chinese characters into toneless pinyin and letter strings into phone keypad
 * digits. toPinyin goes through table(), which reads the raw resource into a map on first need
 * under the class lock and keeps it for the life of the process; after that the map is only read.
 * toT9 needs neither the table nor a Context.
 */
package com.yy.iheima.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import com.yy.iheima.R;

/**
 * Pinyin of Chinese characters, from the table in res/raw/unicode_to_hanyu_pinyin (lines like
 * "4E01 (ding1,zheng1)"; the first reading is taken, without its tone, "u:" written "v"), and the
 * T9 digits of pinyin for the dial pad search.
 */
public final class PinyinConverter {
    private static final String TAG = "PinyinConverter";
    /**
     * Null until the first lookup; volatile so that a thread seeing it non-null also sees the
     * filled map.
     */
    private static volatile Map<Character, String> table;

    /** The dial pad letters of the digits 2 to 9. */
    private static final String[] KEYS = {"abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    private PinyinConverter() {
    }

    /**
     * The unlocked read spares later calls the lock; the second check under the lock keeps two
     * first callers from both reading the file.
     */
    private static Map<Character, String> table(Context context) {
        Map<Character, String> t = table;
        if (t == null) {
            synchronized (PinyinConverter.class) {
                if (table == null) {
                    table = load(context);
                }
                t = table;
            }
        }
        return t;
    }

    private static Map<Character, String> load(Context context) {
        Map<Character, String> map = new HashMap<Character, String>(24000);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.unicode_to_hanyu_pinyin), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Text before '(' is the hex code point; a line with no '(' or with '(' at index 0
                // has no code and is skipped.
                int open = line.indexOf('(');
                if (open <= 0) {
                    continue;
                }
                // Only the first reading counts, ending at a comma or, with one reading, at ')':
                // "4E01 (ding1,zheng1)" gives "ding1"; tone digits are then dropped after "u:"
                // becomes "v", so "lu:4" gives "lv".
                int end = line.indexOf(',', open);
                if (end < 0) {
                    end = line.indexOf(')', open);
                }
                if (end < 0) {
                    continue;
                }
                String reading = line.substring(open + 1, end).replace("u:", "v").replaceAll("[0-9]", "");
                if (reading.length() == 0 || reading.equals("none")) {
                    continue;
                }
                // The trimmed hex is parsed base 16 and cast to char; a later line for the same
                // code replaces the earlier one.
                map.put((char) Integer.parseInt(line.substring(0, open).trim(), 16), reading);
            }
        } catch (IOException | RuntimeException e) {
            BigoLog.error(TAG, "loading the pinyin table failed", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return map;
    }

    /** The pinyin of a Chinese character ("zhang" for 张); null for any other character. */
    public static String toPinyin(Context context, char c) {
        // Characters below U+3000, which include ASCII and Latin letters, return null without
        // loading the table.
        if (c < 0x3000) {
            return null;
        }
        return table(context).get(c);
    }

    /**
     * The dial pad digits of a text: letters become their key's digit ("zs" gives "97"), digits
     * stay, anything else is dropped. Null gives "".
     */
    public static String toT9(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = Character.toLowerCase(text.charAt(i));
            if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c >= 'a' && c <= 'z') {
                // A letter's digit is '2' plus the index of its group: 'l' in "jkl" (index 3)
                // gives '5', so "Li 3" gives "543", the space dropped and the digit kept.
                for (int k = 0; k < KEYS.length; k++) {
                    if (KEYS[k].indexOf(c) >= 0) {
                        sb.append((char) ('2' + k));
                        break;
                    }
                }
            }
        }
        return sb.toString();
    }
}
