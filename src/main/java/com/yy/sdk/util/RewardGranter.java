/*
 * Stores the free minutes the server grants in a private preferences file. The sign-up bonus is
 * keyed by the current country's code, and the login bonus is kept with the time it was granted.
 * getRewardAmount reads the sign-up bonus back by code, so it finds the amount only when given the
 * same code that was current at grant time.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.iheima.util.Country;
import com.yy.iheima.util.CountryManager;

/**
 * Keeps the free minutes the server granted (the sign-up bonus per country, the day's login
 * bonus), so the official welcome message can name the amount.
 */
public final class RewardGranter {
    static final String PREFS = "reward_prefs";

    private RewardGranter() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String country(Context context) {
        Country c = CountryManager.getCurrentCountry(context);
        // With no current country, the bonus is filed under the bare "signup_" key.
        return c == null ? "" : c.code;
    }

    public static void grantSignupBonus(Context context, int minutes) {
        // A later grant in the same country overwrites the earlier amount, and apply() writes in
        // the background.
        prefs(context).edit().putInt("signup_" + country(context), minutes).apply();
    }

    public static void grantLoginBonus(Context context, int minutes) {
        // Both values go in one edit, so the minutes and their grant time are saved together, and
        // each call replaces the previous pair.
        prefs(context).edit().putInt("login_minutes", minutes)
                .putLong("login_time", System.currentTimeMillis()).apply();
    }

    public static void grantDailyBonus(Context context, int minutes) {
        grantLoginBonus(context, minutes);
    }

    /** The sign-up bonus, in minutes, granted in the country (ISO); 0 when none was. */
    public static int getRewardAmount(Context context, String countryIso) {
        return prefs(context).getInt("signup_" + countryIso, 0);
    }
}
