/*
 * Static accessors for status values kept in the private "app_status" preference file. Each setter
 * opens an editor, writes one key and commits synchronously on the calling thread. Each getter
 * reads one key with a fixed default, so a key never written reads as that default. The dialog-tip
 * flags default to false and are returned boxed.
 */
package com.yy.iheima.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Store app status values which are not options for the user to change
 */
public class AppStatusPrefs {
    /**
     * Stores any int given. Nothing here checks that it is one of the running status codes in
     * SettingKeys.
     */
    public static void setRunningStatus(Context context, int status) {
        Editor editor = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE).edit();
        editor.putInt(SettingKeys.keyRunningStatus, status);
        // commit writes to disk before returning. Its success result is dropped here.
        editor.commit();
    }

    public static int getRunningStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE);
        // Reads as runningStatusIdle until a status is first written.
        return sp.getInt(SettingKeys.keyRunningStatus, SettingKeys.runningStatusIdle);
    }
    
    /**
     * Each dialog-tip flag below follows the same pattern: the value is stored as given and read
     * back with false as the default.
     */
    public static void setT9PanelDialogTips(Context context, boolean tips) {
        Editor editor = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SettingKeys.keyT9PanelDialogTips, tips);
        editor.commit();
    }
    
    /**
     * Returns a boxed Boolean that is never null, since getBoolean gives false for an absent key.
     */
    public static Boolean getT9PanelDialogTips(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE);
        return sp.getBoolean(SettingKeys.keyT9PanelDialogTips, false);
    }
    
    
    public static void setAvatorDialogTips(Context context, boolean tips) {
        Editor editor = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SettingKeys.keyAvatorDialogTips, tips);
        editor.commit();
    }
    
    public static Boolean getAvatorDialogTips(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE);
        return sp.getBoolean(SettingKeys.keyAvatorDialogTips, false);
    }
    
    public static void setPhonenoDialogTips(Context context, boolean tips) {
        Editor editor = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SettingKeys.keyPhonenoDialogTips, tips);
        editor.commit();
    }
    
    public static Boolean getPhonenoDialogTips(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE);
        return sp.getBoolean(SettingKeys.keyPhonenoDialogTips, false);
    }
    
    public static void setConcatPhonenoDialogTips(Context context, boolean tips) {
        Editor editor = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SettingKeys.keyConcatPhonenoDialogTips, tips);
        editor.commit();
    }
    
    public static Boolean getConcatPhonenoDialogTips(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE);
        return sp.getBoolean(SettingKeys.keyConcatPhonenoDialogTips, false);
    }
    
    /**
     * Keys come from SettingKeys, so renaming a key constant would make values stored earlier read
     * as their defaults.
     */
    public static void setRoomMenberDialogTips(Context context, boolean tips) {
        Editor editor = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SettingKeys.keyRoomMenberDialogTips, tips);
        editor.commit();
    }
    
    public static Boolean getRoomMenberDialogTips(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE);
        return sp.getBoolean(SettingKeys.keyRoomMenberDialogTips, false);
    }
    
    
    public static int getVoiceTestingMicMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE);
        // -1 means no mic mode has ever been saved.
        return sp.getInt(SettingKeys.keyVoiceTestingMicMode, -1);
    }
    
    /**
     * Unlike the other setters, this returns whether commit succeeded, so callers can detect a
     * failed write.
     */
    public static boolean setVoiceTestingMicMode(Context context, int mode) {
        return context.getSharedPreferences(SettingKeys.appStatusPrefName, Context.MODE_PRIVATE).edit()
                .putInt(SettingKeys.keyVoiceTestingMicMode, mode).commit();
    }

}
