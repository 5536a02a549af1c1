/*
 * Carries the sign-up data from screen to screen as a Parcelable: writeToParcel and the Parcel
 * constructor move the twelve fields in one fixed order, and CREATOR lets the platform rebuild the
 * object from that stream. The fields are public and set directly by the screens; nothing here
 * checks them.
 */
package com.yy.iheima.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the sign-up knows before the account is made: the verified number and how it was
 * verified (from the code screen), then the profile (from the profile screen), handed on to
 * the password screen, which registers the account.
 */
public class UserRegisterInfo implements Parcelable {

    public long phone;
    public String countryCode;
    /** The code the number was verified with, or null. */
    public String verifyCode;
    /** What the server returned for the verified number, sent back with the registration. */
    public String extraInfo;
    /** 1 code typed, 2 code read from the SMS, 3 no code (the number was verified before). */
    public int registerType;
    public int validateType;
    public String inviteCode;
    public String nickName;
    /** The avatar's URL. */
    public String headIconUrl;
    public String profileInfo;
    public String profileExtra;
    public String businessCard;

    public UserRegisterInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, three strings, two ints, then six
     * strings. Adding or moving a field on one side only shifts every value read after it.
     */
    UserRegisterInfo(Parcel in) {
        phone = in.readLong();
        countryCode = in.readString();
        verifyCode = in.readString();
        extraInfo = in.readString();
        registerType = in.readInt();
        validateType = in.readInt();
        inviteCode = in.readString();
        nickName = in.readString();
        headIconUrl = in.readString();
        profileInfo = in.readString();
        profileExtra = in.readString();
        businessCard = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(phone);
        out.writeString(countryCode);
        out.writeString(verifyCode);
        out.writeString(extraInfo);
        out.writeInt(registerType);
        out.writeInt(validateType);
        out.writeString(inviteCode);
        out.writeString(nickName);
        out.writeString(headIconUrl);
        out.writeString(profileInfo);
        out.writeString(profileExtra);
        out.writeString(businessCard);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    public static final Creator<UserRegisterInfo> CREATOR = new Creator<UserRegisterInfo>() {
        @Override
        public UserRegisterInfo createFromParcel(Parcel in) {
            return new UserRegisterInfo(in);
        }

        @Override
        public UserRegisterInfo[] newArray(int size) {
            return new UserRegisterInfo[size];
        }
    };

    @Override
    public String toString() {
        // Prints only the phone, the type and the nickname; the code and the profile fields stay
        // out of the log line.
        return "UserRegisterInfo{phone=" + phone + ", type=" + registerType + ", nick=" + nickName + "}";
    }
}
