/*
 * Holds the server's profile key strings and fixed, unmodifiable lists of them. Requests send one
 * of these lists as the fields to return, and ContactStructBuilder reads the same keys from each
 * answer's map.
 */
package com.yy.sdk.module.userinfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The profile keys a user-info request asks the server for. nick_name is the shown name,
 * telphone the phone number, huanju_id the user's id, data1 the avatar url, data2 the basic info
 * (gender, birthday, email), data3 the privacy flags and data6 the business card.
 */
public final class MemberFields {
    public static final String NICK_NAME = "nick_name";
    /**
     * These strings must match the server's spelling exactly; a changed key makes the answer lack
     * that field, and build then leaves the matching contact field null.
     */
    public static final String PHONE = "telphone";
    public static final String HUANJU_ID = "huanju_id";
    public static final String HEAD_ICON = "data1";
    public static final String BASIC_INFO = "data2";
    public static final String PRIVACY = "data3";
    public static final String BUSINESS_CARD = "data6";

    /** Enough to show a user in a list: name, phone, id and avatar. */
    public static final List<String> BASIC_FIELDS = Collections.unmodifiableList(Arrays.asList(
            NICK_NAME, PHONE, HUANJU_ID, HEAD_ICON));

    /** What the server returns for each matched phone of a contact upload. */
    public static final List<String> DEFAULT_FIELDS = BASIC_FIELDS;

    /** A contact's card: the basic fields and the basic info. */
    public static final List<String> CONTACT_FIELDS = Collections.unmodifiableList(Arrays.asList(
            NICK_NAME, PHONE, HUANJU_ID, HEAD_ICON, BASIC_INFO));

    /** Every profile field. */
    public static final List<String> BUDDY_DETAIL_FIELDS = Collections.unmodifiableList(Arrays.asList(
            NICK_NAME, PHONE, HUANJU_ID, HEAD_ICON, BASIC_INFO, PRIVACY, BUSINESS_CARD));

    /**
     * This is the same list object as BUDDY_DETAIL_FIELDS, so it is unmodifiable and holds the
     * same seven keys in the same order.
     */
    public static final List<String> memberNames = BUDDY_DETAIL_FIELDS;

    private MemberFields() {
    }
}
