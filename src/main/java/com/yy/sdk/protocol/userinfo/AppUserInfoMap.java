/*
 * A versioned string-to-string map that travels two ways: over Android Parcels through the Parcel
 * constructor and writeToParcel, and over the binary protocol through size2, marshall and
 * unmarshall. Each pair of methods keeps the same order, version first and then the entries.
 * AppGetUserInfoRes nests instances as map values, and AppUserInfoMapCreator rebuilds them from
 * Parcels.
 */
package com.yy.sdk.protocol.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppUserInfoMap implements Parcelable, Marshallable {

    public int version;
    public HashMap<String, String> infos = new HashMap<String, String>();

    /**
     * Leaves version at 0 and infos empty, ready for unmarshall to fill.
     */
    public AppUserInfoMap() {

    }

    public AppUserInfoMap(Parcel in) {
        version = in.readInt();
        // This is the count that writeToParcel stored. Entries follow as key and value string
        // pairs, so a count of 2 reads four strings.
        int len = in.readInt();
        for (int i = 0; i < len; i++) {
            String key = in.readString();
            String value = in.readString();
            // A repeated key in the parcel overwrites the earlier value, so the map can end up
            // smaller than len.
            infos.put(key, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(version);
        // The size is written before the entries so the Parcel constructor knows how many pairs to
        // read.
        out.writeInt(infos.size());
        Iterator<Map.Entry<String, String>> it = infos.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (it.hasNext()) {
            entry = it.next();
            out.writeString(entry.getKey());
            out.writeString(entry.getValue());
        }
    }

    /**
     * Android finds this static field by name when rebuilding instances from a Parcel.
     */
    public static final Parcelable.Creator<AppUserInfoMap> CREATOR = new AppUserInfoMapCreator();

    @Override
    public int size2() {
        // 4 bytes for version plus the packed size of the map.
        return 4 + ProtoPacker.calcMarshallSize(infos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(version);
        ProtoPacker.marshall(out, infos, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            version = in.getInt();
            ProtoPacker.unmarshall(in, infos, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[version:" + version + "," + "infos:[");
        Iterator<Map.Entry<String, String>> it = infos.entrySet().iterator();
        Map.Entry<String, String> entry = null;
        while (it.hasNext()) {
            entry = it.next();
            // Every entry, including the last, is followed by ", ", giving for example
            // [version:1,infos:[a:x, b:y, ]].
            sb.append(entry.getKey()).append(":").append(entry.getValue()).append(", ");
        }
        sb.append("]]");
        return sb.toString();
    }

}
