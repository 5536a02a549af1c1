/*
 * Tests whether the whole string matches Android's EMAIL_ADDRESS pattern.
 */
package com.yy.iheima.util;

import android.util.Patterns;

public class EmailChecker {
    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
