package com.yy.iheima.contacts;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The few fields of a contact that lists show: ContactInfoUtils fills it from the contacts tables,
 * copyFrom from a ContactInfoStruct.
 */
public class SimpleContactStruct {

    public int uid;
    public String name;
    public String phone;
    /** The sort key of the name shown. */
    public String pinyin;
    public String headIconUrl;
    public boolean blocked;
    public String gender;
    public String remark;
    public int type;
    public String status;
    /** The id a row shows for the user: the user's ID when set, else the phone. */
    public String displayId;

    /**
     * Takes the user's profile; a name from the phone book, when given, is shown instead of the
     * user's own name.
     */
    public void copyFrom(ContactInfoStruct info, String phoneBookName) {
        uid = info.uid;
        phone = info.phone;
        headIconUrl = info.headIconUrl;
        gender = info.gender;
        remark = info.remark;
        type = info.type;
        displayId = !TextUtils.isEmpty(info.huanjuId) ? info.huanjuId : info.phone;
        if (!TextUtils.isEmpty(phoneBookName)) {
            name = phoneBookName;
        } else if (!TextUtils.isEmpty(info.remark)) {
            name = info.remark;
        } else {
            name = info.name;
        }
        pinyin = name == null ? String.valueOf(uid) : name;
    }

    public String getSectionName() {
        return pinyin == null ? "" : pinyin;
    }

    /**
     * True when the key is part of the name, its pinyin or the phone number, case ignored.
     */
    public boolean matches(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        String k = key.toLowerCase(Locale.US);
        return (name != null && name.toLowerCase(Locale.US).contains(k))
                || (pinyin != null && pinyin.toLowerCase(Locale.US).contains(k))
                || (phone != null && phone.contains(k));
    }
}
