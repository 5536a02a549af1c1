/*
 * Adds mailto link spans over the email addresses in a text, with offsets taken from str, so
 * spannableString must hold the same characters at the same positions. An address made only of
 * ASCII characters is linked whole; otherwise it is cut into runs matched by emailCharsPattern and
 * each ASCII run is linked on its own.
 */
package com.yy.iheima.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailLinkifier {
    /**
     * Refers to the regex declared below it; this works because a static final String with a
     * literal value is a compile-time constant and is inlined.
     */
    private static final Pattern emailCharsPattern = Pattern.compile(EmailLinkifier.emailCharsRegex);
    private static final String emailCharsRegex = "[a-zA-Z0-9]+[@a-zA-Z0-9]+";
    private static final Pattern nonAsciiPattern = Pattern.compile(EmailLinkifier.nonAsciiRegex);
    private static final String nonAsciiRegex = "\\p{ASCII}+";

    private static String toMailtoUri(String str) {
        return str.indexOf("mailto:") == -1 ? "mailto:" + str : str;
    }

    public static SpannableString linkifyEmails(Context context, SpannableString spannableString, String str) {
        if (!TextUtils.isEmpty(str)) {
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(str);
            int i;
            while (matcher.find()) {
                String group = matcher.group();
                // nonAsciiPattern matches a whole string only when every character in it is ASCII.
                if (nonAsciiPattern.matcher(group).matches()) {
                    int start = str.indexOf(group);
                    i = start + group.length();
                    LinkSpan linkSpan = new LinkSpan(context);
                    linkSpan.setUrl(EmailLinkifier.toMailtoUri(group));
                    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays
                    // outside the link.
                    spannableString.setSpan(linkSpan, start, i, 33);
                } else {
                    // the address contains non-ASCII characters: link only its ASCII parts
                    Matcher matcher2 = emailCharsPattern.matcher(group);
                    while (matcher2.find()) {
                        String group2 = matcher2.group();
                        if (nonAsciiPattern.matcher(group2).matches()) {
                            int indexOf = str.indexOf(group2);
                            i = indexOf + group2.length();
                            LinkSpan linkSpan2 = new LinkSpan(context);
                            linkSpan2.setUrl(EmailLinkifier.toMailtoUri(group2));
                            spannableString.setSpan(linkSpan2, indexOf, i, 33);
                        }
                    }
                }
            }
        }
        return spannableString;
    }
}
