/*
 * Turns a typed nickname into the form the server keeps, and passes the client language code from
 * NetworkUtil on to the mail service.
 */
package com.yy.sdk.util;

import android.content.Context;

/** Small helpers of the sign-up and mail screens. */
public final class CommonUtils {
    /** Longest nickname the server keeps, in characters. */
    static final int MAX_NAME_LENGTH = 32;

    private CommonUtils() {
    }

    /**
     * The nickname as the server takes it: control characters and line breaks dropped, runs of
     * white space made one space, cut to MAX_NAME_LENGTH characters.
     */
    public static String filterName(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        // Set by white space only once something has been kept, so leading white space vanishes.
        // The space is written only before the next kept character, so trailing white space
        // vanishes too. Example: " a \n b " gives "a b".
        boolean space = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isWhitespace(c)) {
                space = sb.length() > 0;
                continue;
            }
            // Reached only by control characters that are not white space, since tabs and line
            // breaks were taken by the branch above.
            if (Character.isISOControl(c)) {
                continue;
            }
            if (space) {
                sb.append(' ');
                space = false;
            }
            sb.append(c);
        }
        if (sb.length() > MAX_NAME_LENGTH) {
            int end = MAX_NAME_LENGTH;
            // Keeps a surrogate pair whole: when character 32 would be a lone high surrogate, the
            // name is cut to 31 characters.
            if (Character.isHighSurrogate(sb.charAt(end - 1))) {
                end--;
            }
            sb.setLength(end);
        }
        return sb.toString();
    }

    /** The client's language as the mail service takes it (see NetworkUtil.getLanguage). */
    public static int getClientTag(Context context) {
        return NetworkUtil.getLanguage(context);
    }
}
