/*
 * Static text helpers for list screens and sign-up: null-tolerant emptiness checks, section lookup
 * for names against index bar titles, the empty-name placeholder, and reading a code from an SMS
 * by template or digit pattern.
 */
package com.yy.iheima.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.R;

/** Text checks of the list screens, the "No name" placeholder, and pin codes read from an SMS. */
public class StringUtils {
    /** Where the code stands in an SMS template sent by the server. */
    public static final String CODE_PLACEHOLDER = "%s";

    /**
     * Fallback code shape: find takes the first run and the greedy count keeps up to eight digits,
     * so "123456789" yields "12345678".
     */
    private static final Pattern DIGITS = Pattern.compile("\\d{4,8}");

    protected StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Empty, or white space only. */
    public static boolean isBlank(CharSequence s) {
        // getTrimmedLength skips characters up to ' ' at both ends, so tabs and newlines count as
        // blank.
        return s == null || TextUtils.getTrimmedLength(s) == 0;
    }

    /** True when the text begins with an ASCII letter (a to z, either case). */
    public static boolean startsWithLetter(String s) {
        if (isEmpty(s)) {
            return false;
        }
        char c = s.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * The index in the section titles of the key's initial, upper-cased; the last section (the
     * one for "#") when no title matches.
     */
    public static int indexOf(String[] sections, String key) {
        if (!isEmpty(key)) {
            // Upper-cased in the default locale. Key "zhang" gives "Z", index 25 of A to Z and #;
            // "{2PAC" gives "{", which matches nothing. An empty sections array gives -1.
            String initial = key.substring(0, 1).toUpperCase();
            for (int i = 0; i < sections.length; i++) {
                if (initial.equals(sections[i])) {
                    return i;
                }
            }
        }
        return sections.length - 1;
    }

    /** Shows the "No name" placeholder in a view whose contact has no name. */
    public static void setEmptyName(TextView view) {
        view.setText(R.string.no_name);
    }

    /**
     * The pin code in an SMS. The template is the SMS text the server sends, with CODE_PLACEHOLDER
     * where the code stands; the code is what the SMS holds between the template's text before and
     * after that place. Without a template (or when the SMS doesn't follow it) the code is the
     * first run of 4 to 8 digits. Null when the SMS has no code.
     */
    public static String extractPinCode(String sms, String template) {
        if (isEmpty(sms)) {
            return null;
        }
        if (!isEmpty(template)) {
            int at = template.indexOf(CODE_PLACEHOLDER);
            if (at >= 0) {
                // Both sides are trimmed since the \s* around the group takes the spaces. Template
                // "Your code is %s. Do not share" and SMS "Your code is 4821. Do not share" yield
                // "4821".
                String before = template.substring(0, at).trim();
                String after = template.substring(at + CODE_PLACEHOLDER.length()).trim();
                // The lazy \w+? grows only until the text after it matches; with nothing after the
                // placeholder the code ends at the first non-word character or the end of the SMS.
                Pattern p = Pattern.compile(Pattern.quote(before) + "\\s*(\\w+?)\\s*"
                        + (isEmpty(after) ? "(?:\\W|$)" : Pattern.quote(after)));
                Matcher m = p.matcher(sms);
                if (m.find()) {
                    return m.group(1);
                }
            }
        }
        Matcher m = DIGITS.matcher(sms);
        return m.find() ? m.group() : null;
    }

}
