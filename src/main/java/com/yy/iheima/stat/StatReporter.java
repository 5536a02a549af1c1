package com.yy.iheima.stat;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

/**
 * Every report passes StatState.uid as its first argument, so these calls depend on that
 * field's current value.
 */
public class StatReporter {
    public static void reportEvent(String event, String property) {
        HiidoSDK.instance().reportTimesEvent(StatState.uid, event, property);
    }

    public static void reportEventWithProperty(String event, String benginTime, Property property) {
        // A null begin time is passed on as an empty string; every other value is passed
        // unchanged.
        HiidoSDK.instance().reportTimesEvent(StatState.uid, event, benginTime == null ? "" : benginTime, property);
    }

    public static void reportEventValue(String event, String property) {
        HiidoSDK.instance().reportCountEvent(StatState.uid, event, property);
    }
}
