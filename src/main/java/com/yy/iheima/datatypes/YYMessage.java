/*
 * Base chat message that adds sender, sequence, direction, status, content text and grouping data
 * to YYHistoryItem, and maps a content string to a message subclass. getMessageType reads the type
 * from a leading marker string. createFromTextOrNull builds the matching subclass and returns null
 * when its parse fails; createFromText builds one without ever returning null. Subclasses extend
 * writeToParcel and readFromParcel by calling super first, so the base fields come before theirs
 * in the parcel.
 */
package com.yy.iheima.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YYMessage extends YYHistoryItem implements Parcelable {
    private static final long serialVersionUID = 5710018191384643134L;

    public static final int DIRECTION_INCOMING = 0;
    public static final int DIRECTION_OUTGOING = 1;

    public static final int STATUS_READ = 1;
    public static final int STATUS_SENDING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_SENT = 5;
    public static final int STATUS_RETRYING = 7;
    public static final int STATUS_CANCELLED = 8;
    public static final int STATUS_PROCESSING = 9;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_NOTICE = 4;
    public static final int TYPE_CARD = 5;
    public static final int TYPE_LOCATION = 6;
    public static final int TYPE_MISS_CALL = 7;
    public static final int TYPE_EXPAND = 8;
    public static final int TYPE_UNION = 9;
    public static final int TYPE_SYSTEM = 10;
    public static final int TYPE_FILE = 11;
    public static final int TYPE_SHARE = 12;
    public static final int TYPE_SIGNAL = 13;
    public static final int TYPE_SIGNAL_IMG_TEXT = 14;
    public static final int TYPE_EXPAND_SIGNAL = 15;


    /**
     * Markers at the start of content that select the message type; the location, miss-call and
     * notice subclasses write a colon and a JSON body after theirs. None of these markers is a
     * prefix of another, so the order of the startsWith checks below does not change which type
     * matches.
     */
    static final String PREFIX_PICTURE = "/{rmpicture";
    static final String PREFIX_VOICE = "/{rmvoice";
    static final String PREFIX_VIDEO = "/{rmvideo";
    static final String PREFIX_NOTICE = "/{rmnotice";
    static final String PREFIX_CARD = "/{rmcard";
    static final String PREFIX_LOCATION = "/{rmlocation";
    static final String PREFIX_MISS_CALL = "/{rmmisscall";
    static final String PREFIX_EXPAND = "/{rmexpand";
    static final String PREFIX_UNION = "/{rmunion";

    public static final Parcelable.Creator<YYMessage> CREATOR = new YYMessageCreator();

    public int uid;
    public int seq;

    public int direction;
    public int status;
    public String content;
    public String path;

    public long groupPreTime;
    public int groupFlag;
    public String thumbPath;
    /**
     * These defaults apply to new instances only, since a parcel read overwrites both fields.
     */
    public int prevSeq = 0;
    public int totalMsgs = 1;

    /**
     * This field, along with signalData, parentUnionMsg and mIsSignalMsg, is not written by
     * writeToParcel. A copy rebuilt from a parcel therefore has them at their defaults.
     */
    public boolean inServerHistoryTable;
    public int serverSeq;

    public byte[] signalData;

    public YYUnionMessage parentUnionMsg;

    private boolean mIsSignalMsg = false;

    protected YYMessage() {
    }

    YYMessage(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Null or empty content counts as TYPE_TEXT, as does any string without a known marker. For
     * example, "/{rmcard:{...}" gives TYPE_CARD and "hello" gives TYPE_TEXT. Type codes 10 to 15
     * are never returned here.
     */
    public static int getMessageType(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (content.startsWith(PREFIX_PICTURE))
                return TYPE_PICTURE;

            if (content.startsWith(PREFIX_VIDEO))
                return TYPE_VIDEO;

            if (content.startsWith(PREFIX_VOICE))
                return TYPE_VOICE;

            if (content.startsWith(PREFIX_NOTICE))
                return TYPE_NOTICE;

            if (content.startsWith(PREFIX_CARD))
                return TYPE_CARD;

            if (content.startsWith(PREFIX_LOCATION))
                return TYPE_LOCATION;

            if (content.startsWith(PREFIX_MISS_CALL))
                return TYPE_MISS_CALL;
            if (content.startsWith(PREFIX_EXPAND))
                return TYPE_EXPAND;
            if (content.startsWith(PREFIX_UNION))
                return TYPE_UNION;
        }

        return TYPE_TEXT;
    }

    /**
     * content must not be null, because the first startsWith call runs without a check; an empty
     * string falls through to a plain YYMessage. Notice, card, location, miss-call, expand and
     * union messages are parsed here, and a false result from their parser makes the method return
     * null. Picture, video and voice messages are created without parsing.
     */
    public static YYMessage createFromTextOrNull(String content) {
        YYMessage msg;
        if (content.startsWith(PREFIX_PICTURE))
            msg = new YYPictureMessage();
        else if (content.startsWith(PREFIX_VIDEO))
            msg = new YYVideoMessage();
        else if (content.startsWith(PREFIX_VOICE))
            msg = new YYVoiceMessage();
        else if (content.startsWith(PREFIX_NOTICE)) {
            msg = new YYNoticeMessage();
            if (!((YYNoticeMessage) msg).parseContent(content)) {
                msg = null;
            }
        } else if (content.startsWith(PREFIX_CARD)) {
            msg = new YYCardMessage();
            if (!((YYCardMessage) msg).parse(content)) {
                msg = null;
            }

        } else if (content.startsWith(PREFIX_LOCATION)) {
            msg = new YYLocationMessage();
            if (!((YYLocationMessage) msg).parseContent(content)) {
                msg = null;
            }
        } else if (content.startsWith(PREFIX_MISS_CALL)) {
            msg = new YYMissCallMessage();
            if (!((YYMissCallMessage) msg).parseContent(content)) {
                msg = null;
            }
        } else if (content.startsWith(PREFIX_EXPAND)) {
            msg = new YYExpandMessage();
            if (!((YYExpandMessage) msg).parse(content)) {
                msg = null;
            }
        } else if (content.startsWith(PREFIX_UNION)) {
            msg = new YYUnionMessage();
            if (!((YYUnionMessage) msg).parseContent(content)) {
                msg = null;
            }
        } else
            msg = new YYMessage();

        // After the type switch, a message that is a YYMediaMessage becomes null when its
        // checkContent rejects the text. The base implementation accepts every string.
        if (msg != null && msg instanceof YYMediaMessage && !(((YYMediaMessage) msg).checkContent(content))) {
            msg = null;
        }

        return msg;
    }

    /**
     * Uses the same dispatch as createFromTextOrNull but tolerates failure. Null or empty content
     * gives a plain YYMessage, and parse results are ignored, so a message whose JSON failed to
     * parse is still returned with its earlier field values. The checkContent result is also
     * discarded.
     */
    public static YYMessage createFromText(String content) {
        YYMessage msg;
        if (!TextUtils.isEmpty(content)) {
            if (content.startsWith(PREFIX_PICTURE))
                msg = new YYPictureMessage();
            else if (content.startsWith(PREFIX_VIDEO))
                msg = new YYVideoMessage();
            else if (content.startsWith(PREFIX_VOICE))
                msg = new YYVoiceMessage();
            else if (content.startsWith(PREFIX_NOTICE)) {
                msg = new YYNoticeMessage();
                ((YYNoticeMessage) msg).parseContent(content);
            } else if (content.startsWith(PREFIX_CARD)) {
                msg = new YYCardMessage();
                ((YYCardMessage) msg).parse(content);
            } else if (content.startsWith(PREFIX_LOCATION)) {
                msg = new YYLocationMessage();
                ((YYLocationMessage) msg).parseContent(content);
            } else if (content.startsWith(PREFIX_MISS_CALL)) {
                msg = new YYMissCallMessage();
                ((YYMissCallMessage) msg).parseContent(content);
            } else if (content.startsWith(PREFIX_UNION)) {
                msg = new YYUnionMessage();
                ((YYUnionMessage) msg).parseContent(content);
            } else if (content.startsWith(PREFIX_EXPAND)) {
                msg = new YYExpandMessage();
                ((YYExpandMessage) msg).parse(content);
            } else
                msg = new YYMessage();

        } else
            msg = new YYMessage();

        if (msg instanceof YYMediaMessage) {
            ((YYMediaMessage) msg).checkContent(content);
        }
        return msg;
    }

    public void setSignalMsg(boolean isSignalMsg) {
        mIsSignalMsg = isSignalMsg;
    }

    public boolean isSignalMsg() {
        return mIsSignalMsg;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match readFromParcel exactly, including serverSeq sitting between
     * prevSeq and totalMsgs. The YYHistoryItem longs come first through super.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(uid);
        dest.writeInt(seq);
        dest.writeInt(direction);
        dest.writeInt(status);
        dest.writeString(content);
        dest.writeString(path);

        dest.writeLong(groupPreTime);
        dest.writeInt(groupFlag);
        dest.writeString(thumbPath);
        dest.writeInt(prevSeq);
        dest.writeInt(serverSeq);
        dest.writeInt(totalMsgs);
    }

    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        uid = source.readInt();
        seq = source.readInt();
        direction = source.readInt();
        status = source.readInt();
        content = source.readString();
        path = source.readString();

        groupPreTime = source.readLong();
        groupFlag = source.readInt();
        thumbPath = source.readString();

        prevSeq = source.readInt();
        serverSeq = source.readInt();
        totalMsgs = source.readInt();
    }

    public boolean isFailed() {
        return status == STATUS_FAILED;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(";").append("YYMessage:");
        // Masking with 0xffffffffL prints uid as unsigned, so a uid of -1 shows as 4294967295.
        sb.append("uid=" + (uid & 0xffffffffL)).append(",");
        sb.append("seq=" + seq).append(",");
        sb.append("direction=" + direction).append(",");
        sb.append("status=" + status).append(",");
        sb.append("content=" + content).append(",");
        sb.append("path=" + path).append(",");

        sb.append("groupPreTime=" + groupPreTime).append(",");
        sb.append("groupFlag=" + groupFlag).append(",");
        sb.append("thumbPath=" + thumbPath).append(",");
        sb.append("prevSeq=" + prevSeq).append(",");
        sb.append("serverSeq=" + serverSeq).append(",");
        sb.append("totalMsgs=" + totalMsgs);
        return sb.toString();
    }
}
