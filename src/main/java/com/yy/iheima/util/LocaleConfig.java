/*
 * Holds one shared Locale, null until some code assigns it.
 */
package com.yy.iheima.util;

import java.util.Locale;

public class LocaleConfig {
    public static Locale locale = null;
}
