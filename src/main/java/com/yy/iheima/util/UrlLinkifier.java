package com.yy.iheima.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扩展{@link android.text.util.Linkify#addLinks(android.text.Spannable, int)}方法，使它能够链接所有http:，https:，ftp:等
 * 
 */
public class UrlLinkifier {

    private static final String ASCII_REGEX = "\\p{ASCII}+";
    private static final String DOMAIN_REGEX = "[a-zA-Z0-9]+[.\\a-zA-Z0-9]+";
    private static final Pattern ASCII_PATTERN = Pattern.compile(ASCII_REGEX);
    private static final Pattern DOMAIN_PATTERN = Pattern.compile(DOMAIN_REGEX);

    public static SpannableString linkify(Context context, final SpannableString text, final String pre) {

        // A null or empty pre returns text unchanged.
        if (TextUtils.isEmpty(pre)) {
            return text;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(pre);
        while (matcher.find()) {
            String tmp = matcher.group();
            if (ASCII_PATTERN.matcher(tmp).matches()) {
                int start = matcher.start();

                // 如果 URL 前面是 @
                // 则不作为 URL 处理
                if (start > 0 && pre.substring(start - 1, start).equals("@")) {
                    continue;
                }

                int end = start + tmp.length();
                if (end <= pre.length()) {
                    LinkSpan link = new LinkSpan(context);
                    link.setUrl(ensureScheme(tmp));
                    text.setSpan(link, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                Matcher domain = DOMAIN_PATTERN.matcher(tmp);
                while (domain.find()) {
                    tmp = domain.group();
                    if (ASCII_PATTERN.matcher(tmp).matches()) {
                        // indexOf finds the first occurrence in pre, so a run that also appears
                        // earlier gets its span there. Since tmp is a substring of pre, the result
                        // is never -1.
                        int start = pre.indexOf(tmp);

                        // 如果 URL 前面是 @
                        // 则不作为 URL 处理
                        if (start > 0 && pre.substring(start - 1, start).equals("@")) {
                            continue;
                        }

                        int end = start + tmp.length();
                        LinkSpan link = new LinkSpan(context);
                        link.setUrl(ensureScheme(tmp));
                        text.setSpan(link, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return text;
    }

    private static String ensureScheme(final String origUrl) {
        if (origUrl.indexOf("://") == -1) {
            return "http://" + origUrl;
        }
        return origUrl;
    }

}
