/*
 * Per-channel activation flags kept in their own preference file, each stored under the bare
 * channel name, plus a cached count of activated channels and a first-click flag. Only the four
 * names in channelNames are counted, listed or reported, and flags under other names are stored
 * but ignored by those reads. recountActivated rebuilds the count after markActivated.
 * markAllActivated and saveActivationStates set or leave the count without recounting.
 */
package com.yy.iheima.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DialBackPrefs {
    public static final String prefName = "pref_dial_back_gain_charge_activity";

    public static final String keyActivedNum = "actived_num";
    public static final String keyFirstClick = "first_click";
    /**
     * The fixed order of channels used for counting, listing and state maps.
     */
    private static final String[] channelNames = new String[]{ "once", "facebook", "twitter", "wx_circle"};
    /**
     * Once the stored count equals this value, recountActivated returns it without recounting.
     */
    public static final int activatedCap = 2;

    /** Prefix for monthly keys */
    public static final String keyMonthlyPrefix = "monthly_";
    /**
     * The three states reported by getChannelStates.
     */
    public static final int stateUnset = -1;
    public static final int stateOff = 0;
    public static final int stateOn = 1;
    /**
     * Mark a channel as activated, as well as update total activated number
     */
    public static void markActivated(Context context, String channel){
        Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(channel, true);
        // Committed before recounting, so the recount sees the new flag.
        editor.commit();

        // update total activated number
        recountActivated(context);
    }

    public static void markAllActivated(Context context, List<String> channels) {
        Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        for (String channel : channels) {
            editor.putBoolean(channel, true);
        }
        // The count is taken as the list size, so duplicate or unlisted names raise it above what
        // recountActivated would find.
        editor.putInt(keyActivedNum, channels.size());
        editor.commit();
    }
    
    /** Recount number of activated channels, unless the stored number already equals activatedCap */
    private static int recountActivated(Context context) {
        int activated = activatedCap;
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        int storedActivated = sp.getInt(keyActivedNum, 0);
        // Example: a stored count of 1 with "once" and "twitter" true recounts to 2 and stores it.
        // A stored count of 2 returns 2 at once without reading any flag.
        if(storedActivated != activatedCap){
            activated = 0;
            for (String ch : channelNames) {
                if(sp.getBoolean(ch, false)){
                    activated++;
                }
            }
            Editor editor = sp.edit();
            editor.putInt(keyActivedNum, activated);
            editor.commit();
        }
        return activated;
    }

    public static int getActivedNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sp.getInt(keyActivedNum, 0);
    }
    
    public static boolean isActivated(Context context, String channel) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Any name can be queried, and unknown ones read false.
        return sp.getBoolean(channel, false);
    }

    public static List<String> getActivatedChannels(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        List<String> channels = new ArrayList<String>();
        for (String ch : channelNames) {
            // Results follow channelNames order.
            if(sp.getBoolean(ch, false)){
                channels.add(ch);
            }
        }
        return channels;
    }


    /**
     * @return Map of channel - state, where the state is
     * stateOn if activated, stateOff if stored as not activated,
     * and stateUnset if nothing is stored for the channel
     */
    public static Map<String, Integer> getChannelStates(Context context) {
        Map<String, Integer> monthlyStateMap = new HashMap<String, Integer>();
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        for (String ch : channelNames) {
            // contains separates a flag stored as false from one never written. Only the second
            // gives stateUnset.
            if(sp.contains(ch)){
                if(sp.getBoolean(ch, false)){
                    monthlyStateMap.put(ch, stateOn);
                } else {
                    monthlyStateMap.put(ch, stateOff);
                }
            } else {
                monthlyStateMap.put(ch, stateUnset);
            }
        }
        return monthlyStateMap;
    }


    public static void clear2(Context context) {
        Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        // Removes every key in this file, so the count reads 0 again and isFirstClick reads true.
        editor.clear();
        editor.commit();
    }

    public static void saveActivationStates(Context context, Map<String, Boolean> states) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        for(Entry<String, Boolean> en: states.entrySet()){
            editor.putBoolean(en.getKey(), en.getValue());
        }
        // apply writes in the background and this method leaves the stored count untouched, so
        // getActivedNum can differ from the listed channels until markActivated recounts.
        editor.apply();
    }

    public static boolean isFirstClick(Context context) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // True until clearFirstClick stores false or clear2 removes the key.
        return sp.getBoolean(keyFirstClick, true);
    }

    public static void clearFirstClick(Context context) {
        Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(keyFirstClick, false);
        editor.commit();
    }
}
