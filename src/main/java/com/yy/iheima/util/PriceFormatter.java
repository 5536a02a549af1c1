/*
 * Strips a price string down to digits and dots and, when the currency code is valid, puts that
 * currency's symbol in front, as Locale.CHINA renders it.
 */
package com.yy.iheima.util;

import android.text.TextUtils;

import java.util.Currency;
import java.util.Locale;

public class PriceFormatter {

    /**
     * A null priceStr gives "". An empty currencyCode, or one that Currency.getInstance rejects,
     * gives the bare number, so "US$ 1,299.00" with an invalid code gives "1299.00".
     */
    public static String formatPrice(String priceStr, String currencyCode) {
        String result = "";
        if (priceStr != null) {
            priceStr = keepNumeric(priceStr);
            result = priceStr;
            if (!TextUtils.isEmpty(currencyCode)) {
                Currency currency = null;
                try {
                    currency = Currency.getInstance(currencyCode);
                } catch (Exception e) {
                }
                if (currency != null) {
                    String currencySymbol = currency.getSymbol(Locale.CHINA);
                    result = currencySymbol + priceStr;
                }
            }
        }
        return result;
    }

    private static String keepNumeric(String priceSTr) {
        String result = "";
        if (priceSTr != null) {
            char[] chars = priceSTr.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                String s = Character.toString(chars[i]);
                // Keeps each character that is a digit or '.', dropping signs, commas, spaces and
                // letters.
                if (s.matches("[0-9]|\\.")) {
                    result = result + Character.toString(chars[i]);
                }
            }
        }
        return result;
    }
}
