/*
 * Static helpers over a small shared-preferences file that holds one kick-off reason.
 * recordKickoff writes it, isKickedOff and needRelogin test whether it is there, getKickoffReason
 * reads it and clearKickoff removes it. init must be called once before shouldMuteSound can give a
 * real answer, while the preference helpers take their own context instead.
 */
package com.yy.sdk.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * Kick-off state shared by the service and the screens: the service records why the server forced
 * the account off (linkd reasons 18 and 30), the screens read it to route to the relogin screen and
 * clear it once shown. Also tells the notifications whether sounds must stay quiet.
 */
public class ActivityLifecycleHelper {
    private static final String PREFS = "kickoff_info";
    private static final String KEY_REASON = "reason";

    /**
     * Application context only, so keeping it in a static field holds on to no activity.
     */
    private static Context appContext;

    /**
     * Lets the service ask the linkd connection to reconnect, for example after a call ends.
     */
    public interface LinkdReconnector {
        void reconnect();
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        // Multi-process mode makes the file be re-read from disk when another process changes it,
        // since the writer and the readers may run in different processes.
        return context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    public static void recordKickoff(Context context, int reason) {
        // commit writes synchronously before returning, so a reader called right afterwards sees
        // the reason.
        prefs(context).edit().putInt(KEY_REASON, reason).commit();
    }

    public static boolean isKickedOff(Context context) {
        // The presence of the key is the flag, so a recorded reason of 0 still counts as kicked
        // off.
        return prefs(context).contains(KEY_REASON);
    }

    public static int getKickoffReason(Context context) {
        // Returns 0 when no reason is recorded.
        return prefs(context).getInt(KEY_REASON, 0);
    }

    public static void clearKickoff(Context context) {
        prefs(context).edit().remove(KEY_REASON).commit();
    }

    /**
     * A kicked-off account has lost its cookie and has to log in again with its password.
     */
    public static boolean needRelogin(Context context) {
        return isKickedOff(context);
    }

    /**
     * Notification sounds stay quiet while the phone is in a call.
     */
    public static boolean shouldMuteSound() {
        // Before init there is no context to ask, so sounds are never muted.
        if (appContext == null) {
            return false;
        }
        AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than normal, such as ringtone, in call or in communication, counts as
        // busy.
        return am != null && am.getMode() != AudioManager.MODE_NORMAL;
    }
}
