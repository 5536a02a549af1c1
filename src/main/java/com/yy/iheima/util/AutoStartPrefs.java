/*
 * Defines the name of a preferences file and the keys of the auto-start values kept in it as
 * shared string constants, so code that reads or writes those values can share one spelling.
 */
package com.yy.iheima.util;

public class AutoStartPrefs {

    public static final String PREFS_NAME = "auto_start_settings";
    public static final String KEY_NEED_AUTO_START_TIP = "need_auto_start_tip_bar";
    public static final String KEY_BOOT_COMPLETED_RECEIVED = "have_received_boot_completed";
    public static final String KEY_ACTIVATED = "had_been_activated";

    public static final String KEY_ACTIVATED_TIME = "app_activated_time";
    public static final String KEY_AUTO_START_SET = "have_set_auto_start";
    public static final String KEY_BLOCK_TUTORIAL_URL = "block_tutorial_url";
    public static final String KEY_TUTORIAL_URL = "tutorial_url";
    public static final String KEY_SETTING_URI = "setting_uri";
    public static final String KEY_SETTING_ACTION = "setting_action";
}
