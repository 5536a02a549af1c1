/*
 * Converts between the server's per-user field map and a ContactInfoStruct. build copies the plain
 * fields, normalizes the phone, and unpacks two JSON fields (basic info and business card) and the
 * privacy flag string; a field that is missing or unparsable leaves the contact field null or at
 * its default. buildBasicInfo and buildPrivacyData produce the values that a profile update sends
 * for BASIC_INFO and PRIVACY, in the same layouts that build reads.
 */
package com.yy.sdk.module.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.yy.iheima.contacts.ContactInfoStruct;
import com.yy.iheima.util.PhoneNumUtil;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Turns the profile fields the server sends for a user (see MemberFields) into a contact, and
 * builds the field values a profile update sends.
 */
public final class ContactStructBuilder {
    private static final String KEY_GENDER = "gender";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_BIG_ICON = "big_icon";

    private ContactStructBuilder() {
    }

    public static ContactInfoStruct build(Context context, int uid, AppUserInfoMap info) {
        ContactInfoStruct contact = new ContactInfoStruct();
        contact.uid = uid;
        // A null info gives a contact with only its uid set, and every other field left at its
        // default.
        if (info == null) {
            return contact;
        }
        Map<String, String> fields = info.infos;
        contact.version = info.version;
        contact.name = fields.get(MemberFields.NICK_NAME);
        // The server gives the calling code and number as digits; the app keeps numbers normalized.
        String phone = fields.get(MemberFields.PHONE);
        // The "+" prefix is added only for normalizing; if normalizePhone returns null, the raw
        // digits from the server are kept instead.
        String normalized = phone == null ? null : PhoneNumUtil.normalizePhone("+" + phone);
        contact.phone = normalized != null ? normalized : phone;
        contact.huanjuId = fields.get(MemberFields.HUANJU_ID);
        contact.headIconUrl = fields.get(MemberFields.HEAD_ICON);
        String basic = fields.get(MemberFields.BASIC_INFO);
        if (!TextUtils.isEmpty(basic)) {
            try {
                JSONObject json = new JSONObject(basic);
                // optString with a null fallback leaves a missing key null rather than the empty
                // string.
                contact.gender = json.optString(KEY_GENDER, null);
                contact.birthday = json.optString(KEY_BIRTHDAY, null);
                contact.email = json.optString(KEY_EMAIL, null);
                contact.headIconUrlBig = json.optString(KEY_BIG_ICON, null);
            } catch (JSONException e) {
                // a basic info that is no JSON object carries nothing readable
            }
        }
        String privacy = fields.get(MemberFields.PRIVACY);
        // The fifth character is the showMyPhone flag in buildPrivacyData's order. Example:
        // "10110" has '0' at index 4, so showPhone is false; a missing value, or one shorter than
        // five characters such as "101", shows the phone.
        contact.showPhone = privacy == null || privacy.length() < 5 || privacy.charAt(4) == '1';
        String card = fields.get(MemberFields.BUSINESS_CARD);
        if (!TextUtils.isEmpty(card)) {
            // The raw card string is kept even when it fails to parse as JSON, so its text is not
            // lost.
            contact.businessCard.content = card;
            try {
                JSONObject json = new JSONObject(card);
                contact.businessCard.foreignName = json.optString("foreign_name", null);
                contact.businessCard.company = json.optString("company", null);
                contact.businessCard.department = json.optString("department", null);
                contact.businessCard.post = json.optString("post", null);
                contact.businessCard.displayEmail = json.optString("display_email", null);
                contact.businessCard.city = json.optString("city", null);
            } catch (JSONException e) {
                // kept as the data string only
            }
        }
        return contact;
    }

    /**
     * The basic info value (MemberFields.BASIC_INFO) of contact: its gender, birthday, email and
     * large avatar.
     */
    public static String buildBasicInfo(ContactInfoStruct contact) {
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject.put drops the key for a null value, so a null gender or email
            // is left out of the output rather than written as null.
            json.put(KEY_GENDER, contact.gender);
            json.put(KEY_BIRTHDAY, contact.birthday);
            json.put(KEY_EMAIL, contact.email);
            json.put(KEY_BIG_ICON, contact.headIconUrlBig);
        } catch (JSONException e) {
            // If put throws, for example because a value is not valid in JSON, the result is an
            // empty string, not a partial object.
            return "";
        }
        return json.toString();
    }

    /**
     * The privacy value (MemberFields.PRIVACY): one '1' or '0' per flag, in the order given.
     */
    public static String buildPrivacyData(boolean needBuddyCheck, boolean searchByPhone, boolean searchById,
            boolean recommend, boolean showMyPhone) {
        // Example: (true, false, true, true, false) gives "10110", which build reads back as
        // showPhone false.
        StringBuilder sb = new StringBuilder(5);
        for (boolean flag : new boolean[]{needBuddyCheck, searchByPhone, searchById, recommend, showMyPhone}) {
            sb.append(flag ? '1' : '0');
        }
        return sb.toString();
    }
}
