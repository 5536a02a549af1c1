/*
 * Answers per-slot SIM questions by turning slot 0 or 1 into a TelephonyManager bound to that
 * slot's active subscription, then asking it for the number, country or subscriber id. Nothing is
 * cached: every getter queries the system services again, so values reflect the current SIMs.
 * Permission failures are caught call by call and become null, or -1 for states and ids. When
 * subscriptions can't be listed, slot 0 falls back to the default telephony and slot 1 reports
 * nothing. The first/second-named getters only forward to the numbered ones.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The phone's SIM cards, read when asked: for each slot its state, number, country and subscriber
 * id. A value the app may not read (no permission) is null, a state -1.
 */
public final class TelephonyInfo {
    private final Context context;

    private TelephonyInfo(Context context) {
        // The application context is preferred so that a held instance does not keep an activity
        // alive; when it is null, the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo(context);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The telephony of a slot (0 or 1), or null when that slot holds no active SIM. */
    private TelephonyManager slot(int index) {
        TelephonyManager tm = telephony();
        if (tm == null) {
            return null;
        }
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // A null or empty list means there is no active SIM, or that the list could not be
            // read.
            List<SubscriptionInfo> subs = sm == null ? null : sm.getActiveSubscriptionInfoList();
            if (subs == null || subs.isEmpty()) {
                // Without a list, slot 0 is still answered by the default telephony, so single-SIM
                // reads keep working; slot 1 reports empty.
                return index == 0 ? tm : null;
            }
            for (SubscriptionInfo info : subs) {
                // Slots are matched by their slot index, not by list position. If only the second
                // slot holds a SIM, index 0 finds nothing and returns null.
                if (info.getSimSlotIndex() == index) {
                    // The derived manager answers every query for that one SIM only.
                    return tm.createForSubscriptionId(info.getSubscriptionId());
                }
            }
            return null;
        } catch (SecurityException e) {
            // Denied permission gets the same fallback as an empty list.
            return index == 0 ? tm : null;
        }
    }

    /** The subscription id of the SIM calls go out on by default; -1 when there is none. */
    public int getDefaultSim() {
        return SubscriptionManager.getDefaultSubscriptionId();
    }

    public int getSim1Id() {
        return subscriptionId(0);
    }

    public int getSim2Id() {
        return subscriptionId(1);
    }

    /** The subscription id of the SIM in the slot; -1 when the slot is empty or can't be read. */
    private int subscriptionId(int slot) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // An empty slot yields a null info, which becomes -1.
            SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? -1 : info.getSubscriptionId();
        } catch (SecurityException e) {
            return -1;
        }
    }

    public boolean isDualSim() {
        TelephonyManager tm = telephony();
        // getPhoneCount counts the phone's SIM slots, not the inserted cards, so a dual-slot phone
        // holding one card still reports true.
        return tm != null && tm.getPhoneCount() > 1;
    }

    private int simState(TelephonyManager tm) {
        try {
            return tm == null ? -1 : tm.getSimState();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The state of the phone's default SIM (TelephonyManager.SIM_STATE_*), -1 when unknown. */
    public int getSimState() {
        return simState(telephony());
    }

    public int getSimState1() {
        TelephonyManager tm = telephony();
        return tm == null ? -1 : simStateOfSlot(tm, 0);
    }

    public int getSimState2() {
        TelephonyManager tm = telephony();
        return tm == null ? -1 : simStateOfSlot(tm, 1);
    }

    private int simStateOfSlot(TelephonyManager tm, int slot) {
        try {
            // This overload takes a slot index directly, so no subscription lookup through slot()
            // is needed.
            return tm.getSimState(slot);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String number(TelephonyManager tm) {
        try {
            // The result can be null or empty even with permission, when the SIM stores no number.
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private String imsi(TelephonyManager tm) {
        try {
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private String iso(TelephonyManager tm) {
        // No permission is needed here, so there is no try. The iso is returned as the service
        // gives it, without the upper-casing PhoneStateUtil applies.
        return tm == null ? null : tm.getSimCountryIso();
    }

    public String getPhoneNumber1() {
        return number(slot(0));
    }

    public String getPhoneNumber2() {
        return number(slot(1));
    }

    public String getCountryIso1() {
        return iso(slot(0));
    }

    public String getCountryIso2() {
        return iso(slot(1));
    }

    public String getImsi1() {
        return imsi(slot(0));
    }

    public String getImsi2() {
        return imsi(slot(1));
    }

    public String getFirstSimNumber() {
        return getPhoneNumber1();
    }

    public String getSecondSimNumber() {
        return getPhoneNumber2();
    }

    public String getFirstSimCountryIso() {
        return getCountryIso1();
    }

    public String getSecondSimCountryIso() {
        return getCountryIso2();
    }

    /** A number read from a SIM that isn't ready may be stale: it is not offered then. */
    public boolean shouldSkipNumber() {
        // Every state except READY counts, including -1, so a failed state read also skips the
        // number. Only the default SIM's state is checked, not each slot's.
        return getSimState() != TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public String toString() {
        // Each call makes four fresh service queries, so logging this costs as much as calling the
        // getters.
        return "TelephonyInfo[state=" + getSimState() + ", dual=" + isDualSim() + ", state1="
                + getSimState1() + ", state2=" + getSimState2() + "]";
    }
}
