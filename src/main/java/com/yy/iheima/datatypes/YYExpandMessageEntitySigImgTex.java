/*
 * Holds an image-and-text entity and moves it between JSON and an Android Parcel; it carries an
 * image URL, a summary string, a target URL and three display flags. fromJson and toJson use the
 * same six keys. writeToParcel and readFromParcel use a fixed field order, which must stay
 * identical on both sides. The parcel constructor lets CREATOR rebuild an instance by calling
 * readFromParcel.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntitySigImgTex extends YYExpandMessage.YYExpandMessageEntity {

    public static final Parcelable.Creator<YYExpandMessageEntitySigImgTex> CREATOR = new YYExpandMessageEntitySigImgTexCreator();
    private static final String imgUrlKey = "imgurl";
    private static final String resumeKey = "resume";
    private static final String gotoUrlKey = "gotourl";
    private static final String needTokenKey = "need_token";
    private static final String hasTopbarKey = "has_topbar";
    private static final String followWebTitleKey = "follow_web_title";

    private String imgUrl;
    private String resume;
    private String gotoUrl;
    /**
     * These defaults matter only when fromJson finds no such key, because optBoolean falls back to
     * the current value. A new instance therefore reads a missing has_topbar as true.
     */
    private boolean needToken = false;
    private boolean hasTopbar = true;
    private boolean followWebTitle = false;

    public YYExpandMessageEntitySigImgTex() {
    }

    YYExpandMessageEntitySigImgTex(Parcel source) {
        readFromParcel(source);
    }

    public void readFromParcel(Parcel source) {
        imgUrl = source.readString();
        resume = source.readString();
        gotoUrl = source.readString();
        // Each flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true. These three reads must keep the same order as the writes in writeToParcel.
        needToken = source.readByte() != 0;
        hasTopbar = source.readByte() != 0;
        followWebTitle = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(resume);
        dest.writeString(gotoUrl);
        dest.writeByte((byte) (needToken ? 1 : 0));
        dest.writeByte((byte) (hasTopbar ? 1 : 0));
        dest.writeByte((byte) (followWebTitle ? 1 : 0));
    }

    @Override
    public void fromJson(JSONObject object) {
        // A null object leaves every field unchanged. A missing string key becomes an empty string
        // through optString and replaces any earlier value.
        if (object != null) {
            imgUrl = object.optString(imgUrlKey);
            resume = object.optString(resumeKey);
            gotoUrl = object.optString(gotoUrlKey);
            needToken = object.optBoolean(needTokenKey, needToken);
            hasTopbar = object.optBoolean(hasTopbarKey, hasTopbar);
            followWebTitle = object.optBoolean(followWebTitleKey, followWebTitle);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getResume() {
        return resume;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public boolean isNeedToken() {
        return needToken;
    }

    public boolean isHasTopbar() {
        return hasTopbar;
    }

    public boolean isFollowWebTitle() {
        return followWebTitle;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put removes the key when the value is null. A null imgUrl is therefore
            // left out of the JSON, and fromJson later reads it back as an empty string.
            json.put(imgUrlKey, imgUrl);
            json.put(resumeKey, resume);
            json.put(gotoUrlKey, gotoUrl);
            json.put(needTokenKey, needToken);
            json.put(hasTopbarKey, hasTopbar);
            json.put(followWebTitleKey, followWebTitle);
            return json;
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYExpandMessageEntitySigImgTex genMessageText: compose json failed" + e);
        }
    }
}
