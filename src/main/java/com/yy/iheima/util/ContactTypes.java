/*
 * Maps numeric phone-contact type codes to localized labels and fixes the order in which a subset
 * of them is offered. getContactTypeLabels turns CONTACT_TYPE_ORDER into labels, and
 * indexOfContactType finds a code's position in that same order, so an index into the label list
 * and an index found for a code line up.
 */
package com.yy.iheima.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.R;

public class ContactTypes {
    /**
     * Display order of the eight offered types: mobile, home, work, main, work fax, home fax,
     * other, custom. Codes 6, 8 to 11 and 13 to 20 have labels but are not offered here.
     */
    public static final int[] CONTACT_TYPE_ORDER = new int[]{2, 1, 3, 12, 4, 5, 7, 0};

    /**
     * Returns one label per entry of CONTACT_TYPE_ORDER in the same order, so entry i is the label
     * for CONTACT_TYPE_ORDER[i]; the resources are read again on each call.
     */
    public static String[] getContactTypeLabels(Context context) {
        List<String> labels = new ArrayList(CONTACT_TYPE_ORDER.length);
        for (int contactTypeCode : CONTACT_TYPE_ORDER) {
            labels.add(getContactTypeLabel(context, contactTypeCode));
        }
        return (String[]) labels.toArray(new String[CONTACT_TYPE_ORDER.length]);
    }

    /**
     * Labels every code from 0 through 20; any other code, negative ones included, gets an empty
     * string instead of an exception.
     */
    public static String getContactTypeLabel(Context context, int contactTypeCode) {
        switch (contactTypeCode) {
            case 0:
                return context.getResources().getString(R.string.contact_type_custom);
            case 1:
                return context.getResources().getString(R.string.contact_type_home);
            case 2:
                return context.getResources().getString(R.string.contact_type_mobile);
            case 3:
                return context.getResources().getString(R.string.contact_type_work);
            case 4:
                return context.getResources().getString(R.string.contact_type_fax_work);
            case 5:
                return context.getResources().getString(R.string.contact_type_fax_home);
            case 6:
                return context.getResources().getString(R.string.contact_type_pager);
            case 7:
                return context.getResources().getString(R.string.contact_type_other);
            case 8:
                return context.getResources().getString(R.string.contact_type_callback);
            case 9:
                return context.getResources().getString(R.string.contact_type_car);
            case 10:
                return context.getResources().getString(R.string.contact_type_company_main);
            case 11:
                return context.getResources().getString(R.string.contact_type_isdn);
            case 12:
                return context.getResources().getString(R.string.contact_type_main);
            case 13:
                return context.getResources().getString(R.string.contact_type_other_fax);
            case 14:
                return context.getResources().getString(R.string.contact_type_radio);
            case 15:
                return context.getResources().getString(R.string.contact_type_telex);
            case 16:
                return context.getResources().getString(R.string.contact_type_tty_tdd);
            case 17:
                return context.getResources().getString(R.string.contact_type_work_mobile);
            case 18:
                return context.getResources().getString(R.string.contact_type_work_pager);
            case 19:
                return context.getResources().getString(R.string.contact_type_assistant);
            case 20:
                return context.getResources().getString(R.string.contact_type_mms);
            default:
                return "";
        }
    }

    /**
     * Linear search through CONTACT_TYPE_ORDER: code 12 returns 3, and code 6, which has a label
     * but is not offered, returns -1.
     */
    public static int indexOfContactType(int contactTypeCode) {
        int i = 0;
        for (int code : CONTACT_TYPE_ORDER) {
            if (code == contactTypeCode) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
