/*
 * Reads and writes the user's callout switch; the build flag supportVoipCallout overrides the
 * stored value whenever it is false.
 */
package com.yy.sdk.util;

import android.content.Context;

/**
 * The VoIP callout (calling phone numbers through the app with credit): whether this build offers
 * it, and the user's switch, kept in setting_pref under "enable_voip_callout" (on by default).
 */
public final class CalloutConfig {
    public static final boolean supportVoipCallout = true;
    public static final boolean hideVoipCallout = false;

    static final String PREFS = "setting_pref";
    static final String KEY = "enable_voip_callout";

    private CalloutConfig() {
    }

    public static boolean isVoipCalloutEnabled(Context context) {
        // Short-circuits: with supportVoipCallout false the preference is never read and the
        // result is false. With nothing stored yet, the default true applies.
        return supportVoipCallout && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, true);
    }

    public static void setVoipCalloutEnabled(Context context, boolean enabled) {
        // apply() writes to disk in the background, but a later read in this process already sees
        // the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, enabled).apply();
    }
}
