package com.yy.iheima.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The few fields of a contact that lists show: ContactInfoUtils fills it from the contacts tables,
 * copyFrom from a ContactInfoStruct.
 */
public class SimpleContactStruct implements Parcelable, Comparable<SimpleContactStruct> {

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
        blocked = info.blocked == 1;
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

    public SimpleContactStruct() {
    }

    private SimpleContactStruct(Parcel in) {
        uid = in.readInt();
        name = in.readString();
        phone = in.readString();
        pinyin = in.readString();
        headIconUrl = in.readString();
        blocked = in.readInt() == 1;
        gender = in.readString();
        remark = in.readString();
        type = in.readInt();
        status = in.readString();
        displayId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(pinyin);
        dest.writeString(headIconUrl);
        dest.writeInt(blocked ? 1 : 0);
        dest.writeString(gender);
        dest.writeString(remark);
        dest.writeInt(type);
        dest.writeString(status);
        dest.writeString(displayId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SimpleContactStruct> CREATOR = new Parcelable.Creator<SimpleContactStruct>() {
        @Override
        public SimpleContactStruct createFromParcel(Parcel in) {
            return new SimpleContactStruct(in);
        }

        @Override
        public SimpleContactStruct[] newArray(int size) {
            return new SimpleContactStruct[size];
        }
    };

    /** Contact-list order: by the sort key (pinyin), then by name. */
    @Override
    public int compareTo(SimpleContactStruct other) {
        int c = getSectionName().compareToIgnoreCase(other.getSectionName());
        if (c != 0) {
            return c;
        }
        return (name == null ? "" : name).compareTo(other.name == null ? "" : other.name);
    }
}
