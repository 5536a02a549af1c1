/*
 * Encodes a contact card (uid, nickname, gender, avatar URL and huanju id) as message text,
 * decodes it back, and carries the same fields across an Android Parcel. setCardInfo fills the
 * fields and calls buildContent, which stores "/{rmcard:" followed by a JSON object in the
 * inherited content field. parse reverses this: it strips the marker and reads each key. The
 * parcel methods write the base YYMessage fields first and then the five card fields, and the read
 * side must consume them in the same order.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.iheima.util.BigoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YYCardMessage extends YYMessage {
    private static final long serialVersionUID = 4684449399103668669L;
    /**
     * Nine characters, the length of the "/{rmcard:" marker that parse cuts off before reading the
     * JSON.
     */
    private static final int PREFIX_LENGTH = "/{rmcard:".length();

    private static final String UID_KEY = "uid";
    private static final String NICK_KEY = "nick";
    private static final String GENDER_KEY = "gender";
    private static final String AVATAR_KEY = "avatar"; // url
    private static final String HUANJU_ID_KEY = "huanju_id";

    public static final Parcelable.Creator<YYCardMessage> CREATOR = new YYCardMessageCreator();

    public YYCardMessage() {
    }

    /**
     * Used by the parcel creator; the fields are filled by readFromParcel and not set here.
     */
    YYCardMessage(Parcel s) {
        readFromParcel(s);
    }

    public int cardUid;
    public String nickName;
    public String gender;
    public String avatarUrl;
    public String huanjuId;

    public void setCardInfo(int uid, String nick, String gender, String avatarUrl, String huanjuId) {
        this.cardUid = uid;
        this.nickName = nick;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.huanjuId = huanjuId;
        // Content is rebuilt at once, so it reflects the values just passed in.
        buildContent();
    }

    public void buildContent() {
        JSONObject json = new JSONObject();
        try {
            json.put(UID_KEY, cardUid);
            json.put(NICK_KEY, nickName);
            json.put(GENDER_KEY, gender);
            json.put(AVATAR_KEY, avatarUrl);
            json.put(HUANJU_ID_KEY, huanjuId);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYCardMessage genMessageText: compose json failed"
                    + e);
        }
        // With cardUid 5, content becomes the marker followed by the JSON text, e.g.
        // /{rmcard:{"uid":5,...}. The marker is what parse later checks for.
        content = "/{rmcard:" + json.toString();
    }

    /**
     * Empty text or text without the card marker throws IllegalArgumentException, and malformed
     * JSON is logged and reported as false. Missing keys do not fail: optInt gives 0 and optString
     * gives an empty string.
     */
    public boolean parse(String msg) {
        if (TextUtils.isEmpty(msg)) {
            throw new IllegalArgumentException("YYCardMessage parse: empty text");
        }
        if (!msg.startsWith("/{rmcard")) {
            throw new IllegalArgumentException("not a card message");
        }
        // For "/{rmcard:{\"uid\":5}" this drops the first 9 characters and leaves "{\"uid\":5}".
        String jsonStr = msg.substring(PREFIX_LENGTH);
        try {
            JSONObject json = new JSONObject(jsonStr);
            cardUid = json.optInt(UID_KEY);
            nickName = json.optString(NICK_KEY);
            gender = json.optString(GENDER_KEY);
            avatarUrl = json.optString(AVATAR_KEY);
            huanjuId = json.optString(HUANJU_ID_KEY);
            return true;
        } catch (JSONException e) {
            BigoLog.error("bigo-message", "YYCardMessage parse: parse failed: ", e);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @see android.os.Parcelable#writeToParcel(Parcel, int)
     *      write attributes of Message to a Parcel object
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(cardUid);
        dest.writeString(nickName);
        dest.writeString(gender);
        dest.writeString(avatarUrl);
        dest.writeString(huanjuId);
    }

    /**
     * Read attributes of YYCardMessage from a parcel
     * 
     * @param source The Parcel to read
     */
    @Override
    public void readFromParcel(Parcel source) {
        // The base fields come first because writeToParcel wrote them first; the five reads below
        // follow the write order exactly.
        super.readFromParcel(source);
        cardUid = source.readInt();
        nickName = source.readString();
        gender = source.readString();
        avatarUrl = source.readString();
        huanjuId = source.readString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";").append("YYCardMessage:").append("cardUid=" + cardUid).append(",nickName=" + nickName)
                .append(",gender=" + gender).append(",huanjuId=" + huanjuId);

        return sb.toString();
    }
}
