/*
 * Builds a feedback submission for sending: fixed-width header fields, then strings, a string
 * list, build and OS fields, and a string map, in the order the class comment lays out. size2 must
 * sum exactly the fields marshall writes, so a caller can size the buffer before marshall fills
 * it. Decoding is unsupported, and toString gives a readable dump for logs.
 */
package com.yy.sdk.proto.pcs;

import com.yy.sdk.proto.InvalidProtocolData;
import com.yy.sdk.proto.Marshallable;
import com.yy.sdk.proto.ProtoPacker;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * | seqId (uint32_t)| uid (uint32_t) | appId (uint32_t) | phoneNo (uint64_t) | ip (uint32_t)| ...
 * <p/>
 * ... | title (varstring)| detail (varstring)| imageUrls varstring[] | ...
 * <p/>
 * ... | clientVersion (varstring) | buildCode (uint32_t) | mobileOsType (uint8_t) | ...
 * <p/>
 * ... | mobileOsVersion (varstring) | manufacturer (varstring) | model (varstring) | ...
 * <p/>
 * ... | extras (map<varstring=varstring>)|
 */
public class PostFeedBack implements Marshallable {
    public static int uri = 0x8101D;

    public int seqId;
    public int uid;
    public int appId;
    public long phoneNo;
    public int ip;
    public String title;
    public String detail;
    public ArrayList<String> imageUrls = new ArrayList<String>();
    public String clientVersion = "";
    public int buildCode;
    public byte mobileOsType;
    public String mobileOsVersion;
    public String manufacturer;
    public String model;
    public HashMap<String, String> extras = new HashMap<String, String>();

    @Override
    public int size2() {
        // The first 4+4+4+8+4 = 24 bytes cover seqId, uid, appId, phoneNo and ip, and the later 4
        // + 1 are buildCode and mobileOsType. Adding or removing a field here without the same
        // change in marshall leaves the size wrong.
        return 4 + 4 + 4 + 8 + 4 + ProtoPacker.calcMarshallSize(title) + ProtoPacker.calcMarshallSize(detail)
                + ProtoPacker.calcMarshallSize(imageUrls) + ProtoPacker.calcMarshallSize(clientVersion)
                + 4 + 1 + ProtoPacker.calcMarshallSize(mobileOsVersion)
                + ProtoPacker.calcMarshallSize(manufacturer) + ProtoPacker.calcMarshallSize(model)
                + ProtoPacker.calcMarshallSize(extras);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Write order is the wire order; it must match the class comment and size2 term for term.
        out.putInt(seqId);
        out.putInt(uid);
        out.putInt(appId);
        out.putLong(phoneNo);
        out.putInt(ip);
        ProtoPacker.marshall(out, title);
        ProtoPacker.marshall(out, detail);
        // The String class token tells ProtoPacker how to write each list element, and extras uses
        // the same token for its entries.
        ProtoPacker.marshall(out, imageUrls, String.class);
        ProtoPacker.marshall(out, clientVersion);
        out.putInt(buildCode);
        out.put(mobileOsType);
        ProtoPacker.marshall(out, mobileOsVersion);
        ProtoPacker.marshall(out, manufacturer);
        ProtoPacker.marshall(out, model);
        ProtoPacker.marshall(out, extras, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // uid and seqId are masked so they print as unsigned: an int of -1 prints 4294967295.
        sb.append("uid:(").append(uid & 0xFFFFFFFFL)
                .append(") seqId:(").append(seqId & 0xFFFFFFFFL)
                .append(") appId (").append(appId)
                .append(") phoneNo (").append(phoneNo)
                .append(") ip (").append(ip)
                .append(") title (").append(title)
                .append(") detail (").append(detail)
                .append(") imageUrls (").append(imageUrls)
                .append(") clientVersion (").append(clientVersion)
                .append(") buildCode (").append(buildCode)
                .append(") mobileOsType (").append(mobileOsType)
                .append(") mobileOsVersion (").append(mobileOsVersion)
                .append(") manufacturer (").append(manufacturer)
                .append(") model (").append(model).append(")");
        // Each extras entry is appended after model as "( key:value)", in the HashMap's iteration
        // order.
        for (Map.Entry<String, String> e : extras.entrySet()) {
            sb.append("( ").append(e.getKey()).append(":").append(e.getValue()).append(")");
        }
        return sb.toString();
    }
}
