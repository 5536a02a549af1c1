/*
 * Parcelable record of one stranger entry: shop id, name, phone details and rank, a risk flag, a
 * flag count and type, image urls, address, intro, web link and last update time. The Parcel
 * constructor and writeToParcel handle the same seventeen fields in the same order, so adding or
 * moving a field means changing both, or every later field is read from the wrong position.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class YYStranger implements Parcelable {

    public static final int RANK_NONE = 0;
    public static final int RANK_1 = 1;
    public static final int RANK_2 = 2;
    public static final int RANK_3 = 3;

    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    /**
     * Written first in the Parcel, and shown as "_id" by toString.
     */
    public long rowId;
    public String shopId;
    public String name;
    public String phoneDesc;
    public int phoneType;
    public String phone;
    public String phoneLocal;
    public int phoneRank;
    public boolean highRisk; // true, the phone number is in high-risk category; false, non-high-risk category
    public int flagNum;
    public String flagType;
    public String logoUrl;
    public String imageUrl;
    public String addr;
    public String intro;
    public String web;
    // last updated time for this stranger
    public long lastUpdate;

    public YYStranger() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public YYStranger(Parcel in) {
        rowId = in.readLong();
        shopId = in.readString();
        name = in.readString();
        phoneDesc = in.readString();
        phoneType = in.readInt();
        phone = in.readString();
        phoneLocal = in.readString();
        phoneRank = in.readInt();
        // highRisk travels as an int; only 1 maps to true, and any other value maps to false.
        highRisk = (in.readInt() == 1) ? true : false;
        flagNum = in.readInt();
        flagType = in.readString();
        logoUrl = in.readString();
        imageUrl = in.readString();
        addr = in.readString();
        intro = in.readString();
        web = in.readString();
        lastUpdate = in.readLong();
    }

    /**
     * Lets the platform rebuild a YYStranger from a Parcel and allocate arrays of them; newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<YYStranger> CREATOR = new Parcelable.Creator<YYStranger>() {
        @Override
        public YYStranger createFromParcel(Parcel in) {
            return new YYStranger(in);
        }

        @Override
        public YYStranger[] newArray(int size) {
            return new YYStranger[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(rowId);
        out.writeString(shopId);
        out.writeString(name);
        out.writeString(phoneDesc);
        out.writeInt(phoneType);
        out.writeString(phone);
        out.writeString(phoneLocal);
        out.writeInt(phoneRank);
        // Booleans are stored as 1 or 0 to match what the constructor reads.
        out.writeInt(highRisk ? 1 : 0);
        out.writeInt(flagNum);
        out.writeString(flagType);
        out.writeString(logoUrl);
        out.writeString(imageUrl);
        out.writeString(addr);
        out.writeString(intro);
        out.writeString(web);
        out.writeLong(lastUpdate);
    }

    @Override
    public String toString() {
        // Lists every field in write order on one line, for example "YYStranger [_id=5,
        // shopId=null, ..., lastUpdate=0]", with null strings printed as "null".
        StringBuilder sb = new StringBuilder("YYStranger [");
        sb.append("_id=").append(rowId).append(", ");
        sb.append("shopId=").append(shopId).append(", ");
        sb.append("name=").append(name).append(", ");
        sb.append("phoneDesc=").append(phoneDesc).append(", ");
        sb.append("phoneType=").append(phoneType).append(", ");
        sb.append("phone=").append(phone).append(", ");
        sb.append("phoneLocal=").append(phoneLocal).append(", ");
        sb.append("phoneRank=").append(phoneRank).append(", ");
        sb.append("highRisk=").append(highRisk).append(", ");
        sb.append("flagNum=").append(flagNum).append(", ");
        sb.append("flagType=").append(flagType).append(", ");
        sb.append("logoUrl=").append(logoUrl).append(", ");
        sb.append("imageUrl=").append(imageUrl).append(", ");
        sb.append("addr=").append(addr).append(", ");
        sb.append("intro=").append(intro).append(", ");
        sb.append("web=").append(web).append(", ");
        sb.append("lastUpdate=").append(lastUpdate).append("]");
        return sb.toString();
    }
}
