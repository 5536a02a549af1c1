package com.yy.iheima.prefs;

/**
 * Preference file names, keys and values shared by the application.
 */
public class SettingKeys {
	// preference key for enable/disable answer normal call
	public static final String keyAnswerNormalCall = "answer_normal_call";

	// preference key for enable/disable 1v1 media call
	public static final String keyEnable1v1MediaCall = "enable_1v1_media_call";

	// preference key for enable/disable group media call
	public static final String keyEnableGroupMediaCall = "enable_group_media_call";
	
	// preference key for keypad tone
    public static final String keyEnableKeypadTone = "enable_keypad_tone";
    
	// preference key for proximity sensor
    public static final String keyEnableProximitySensor = "enable_proximity_sensor";
    
    // preference key for enable/disable earphone mode
    public static final String keyEnableEarphone = "enable_earphone";
    
    // preference key for handoff auto message
    public static final String keyHandoffAutoMsg = "handoff_auto_msg";
    
    // preference key for enable/disable wifi callout only mode
    public static final String keyEnableWifiCalloutOnly = "enable_wifi_callout_only";
    
    /**
     * Language choice index and the system language string kept alongside it.
     */
    public static final String keyLanguageSelectedIndex = "language_selected_index";
    public static final String keyLanguageSystemLanstr = "language_system_lanstr";
    
    // preference key for recording the first share
    public static final String keyShareFirstBigoout = "share_first_bigoout";
    
    // web notice for share and purchase
    public static final String keyShareNewNotice = "share_new_notice";
    /**
     * Keys for web notice flags on share and purchase pages.
     */
    public static final String keyPurchaseNewNotice = "purchase_new_notice";
    
    public static final String keyUserinfo = "userinfo";
    
    public static final String keyAllContactTipFirstShow = "all_contact_tip_first_show";

    /** value: userinfo associated uid */
    public static final String keySettingUserUid = "setting_user_uid";
    /**
     * Timestamp key for the last pull of group names.
     */
    public static final String keyLastPullGroupsNameTs = "last_pull_groups_name_ts";
    
    /**
     * Phone and in-call status keys, plus call tip and chat room minimize flags.
     */
    public static final String keyPhoneStatus = "phone_status";
    public static final String keyPreferencePhoneStatus = "preference_phone_status";
    public static final String keyPreferencePhoneInCall = "preference_phone_in_call";
    public static final String keyPreferenceCallNoneChargeTip = "preference_call_none_charge_tip";
    public static final String keyChatRoomShowMinimizeTips = "chat_room_show_minimize_tips";
    public static final String keyChatRoomFirstMinimize = "chat_room_first_minimize";
    
    /**
     * Mic mode for voice testing; AppStatusPrefs reads it with -1 when unset.
     */
    public static final String keyVoiceTestingMicMode = "voice_testing_key_mic_mode";

    /** Preference file for app status */
    public static final String appStatusPrefName = "app_status";
    /**
     * Values for keyRunningStatus; idle is the default returned when nothing is stored.
     */
    public static final int runningStatusIdle = 0;
    /**
     * Values 1 and 2 are deprecated but keep their numbers so stored values still match.
     */
    @Deprecated
    public static final int runningStatusLegacyOne = 1;
    @Deprecated
    public static final int runningStatusLegacyTwo = 2;
    public static final int runningStatusThree = 3;
    public static final int runningStatusFour = 4;

    public static final String keyRunningStatus = "running_status";

    /**
     * Key for the preference schema version; spVersionDefault applies when absent.
     */
    public static final String keySpVersionCode = "sp_verson_code";
    public static final int spVersionDefault = 0;
    /**
     * One-time dialog tip flags, all stored in the app status file.
     */
    public static final String keyT9PanelDialogTips = "t9panel_dialog_tips";
    public static final String keyAvatorDialogTips = "avator_dialog_tips";
    public static final String keyPhonenoDialogTips = "phoneno_dialog_tips";
    public static final String keyConcatPhonenoDialogTips = "concat_phoneno_dialog_tips";
    public static final String keyRoomMenberDialogTips = "room_menber_dialog_tips";
    public static final String keyPhoneno = "phoneno";


    /**
     * Preference file for user-facing local settings; the keys below belong to it.
     */
    public static final String settingPrefName = "setting_pref";//all local setting
    
    public static final String keyMessageNotification = "message_notification";

    public static final String keyMessageRing = "message_ring";
    public static final String keyGroupMessageRing = "group_message_ring";

    public static final String keyMessageVibrate = "message_vibrate";
    public static final String keyGroupMessageVibrate = "group_message_vibrate";

    // preference key for show chat message detail on notification
    public static final String keyShowDetail = "show_detail";
    
    // preference key for enable/disable night mode
    public static final String keyNightMode = "night_mode";
    
    // preference key for set volume key to mute during incoming call
    public static final String keyVolumeKeyToMute = "volume_key_to_mute";
    
    // preference key for font size
    public static final String keyFontSize = "font_size";


    /**
     * Key for the data-saving setting.
     */
    public static final String keySaveDataFlow = "save_data_flow";

}
